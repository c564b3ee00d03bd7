/*
 * Holds the user screen's bindable state and the commands its views trigger. loadUserInfo fills
 * the nickname, product, expiry and version fields from stored settings, and a group of focus
 * commands swap the QR bitmap between a generated code, a bundled image and null. Other commands
 * fire the single-shot updateEvent and checkIpEvent that UserFragment observes, open a help page,
 * log out, or run checkVersion, which queries the server over RxJava and reports results by toast,
 * updateEvent or uiListener.
 */
package com.calvozo.gogonetpastv.ui.main.user_frg;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

import com.calvozo.gogonetpastv.R;
import com.calvozo.gogonetpastv.api.model.BaseResponse;
import com.calvozo.gogonetpastv.api.model.check_version.CheckVersionData;
import com.calvozo.gogonetpastv.api.model.check_version.CheckVersionRequeset;
import com.calvozo.gogonetpastv.api.model.login.logindata.UserInfo;
import com.calvozo.gogonetpastv.api.model.preprocess.Version;
import com.calvozo.gogonetpastv.core.vpn.LocalVpnService;
import com.calvozo.gogonetpastv.scheduler.RxSchedulers;
import com.calvozo.gogonetpastv.service.HeartBeatService;
import com.calvozo.gogonetpastv.ui.base.CalvozoBaseViewModel;
import com.calvozo.gogonetpastv.ui.login.LoginActivity;
import com.calvozo.gogonetpastv.ui.main.MainActivity;
import com.calvozo.gogonetpastv.ui.web_fragment.WebFragment;
import com.calvozo.gogonetpastv.utils.QrCodeUtils;
import com.calvozo.gogonetpastv.utils.ToastUtils;

import me.goldze.mvvmhabit.base.AppManager;
import me.goldze.mvvmhabit.binding.command.BindingAction;
import me.goldze.mvvmhabit.binding.command.BindingCommand;
import me.goldze.mvvmhabit.binding.command.BindingConsumer;
import me.goldze.mvvmhabit.bus.Messenger;
import me.goldze.mvvmhabit.bus.event.SingleLiveEvent;
import me.goldze.mvvmhabit.http.ResponseThrowable;
import me.goldze.mvvmhabit.utils.RxUtils;

public class UserFragmentViewModel extends CalvozoBaseViewModel {

    /**
     * Set to null to hide the QR image; the focus commands below are its only writers in this
     * class.
     */
    public ObservableField<Bitmap> qrCodeBitmap = new ObservableField<>();
    public ObservableField<String> nickname = new ObservableField<>();
    public ObservableField<String> productName = new ObservableField<>();
    public ObservableField<Spanned> expireText = new ObservableField<>();
    public ObservableField<String> versionText = new ObservableField<>();
    public ObservableBoolean isVip = new ObservableBoolean();

    /**
     * Carries no payload; call() just signals the observer in UserFragment to run the update flow.
     */
    SingleLiveEvent<Void> updateEvent = new SingleLiveEvent<>();

    /**
     * Signals UserFragment to build the IP check dialogs and start the worker thread.
     */
    SingleLiveEvent<Void> checkIpEvent = new SingleLiveEvent<>();

    /**
     * On gaining focus, draws a 400 by 400 pixel QR code for a fixed web address and shows it;
     * losing focus leaves the current bitmap.
     */
    public BindingCommand<Boolean> generateQrCommand = new BindingCommand<>(new BindingConsumer<Boolean>() {
        @Override
        public void call(Boolean hasFocus) {
            if(hasFocus) {
                Bitmap bitmap = QrCodeUtils.createQrBitmap("https://www.app-home.example", 400, 400);
                qrCodeBitmap.set(bitmap);
            }
        }
    });

    public BindingCommand<Boolean> clearQrCommand = new BindingCommand<>(new BindingConsumer<Boolean>() {
        @Override
        public void call(Boolean hasFocus) {
            // Clears on both focus gain and focus loss, unlike the commands that check hasFocus.
            qrCodeBitmap.set(null);
        }
    });

    public BindingCommand<Boolean> hideQrCommand = new BindingCommand<>(new BindingConsumer<Boolean>() {
        @Override
        public void call(Boolean hasFocus) {
            // Only focus gain clears it; losing focus keeps whatever bitmap is shown.
            if(hasFocus)
                qrCodeBitmap.set(null);
        }
    });

    public BindingCommand emptyCommand = new BindingCommand<>(new BindingAction() {
        @Override
        public void call() {

        }
    });

    public BindingCommand placeholderCommand = new BindingCommand<>(new BindingAction() {
        @Override
        public void call() {

        }
    });

    public BindingCommand<Boolean> closeQrCommand = new BindingCommand<>(new BindingConsumer<Boolean>() {
        @Override
        public void call(Boolean hasFocus) {
            if(hasFocus){
                qrCodeBitmap.set(null);
            }
        }
    });

    public BindingCommand<Boolean> resetQrCommand = new BindingCommand<>(new BindingConsumer<Boolean>() {
        @Override
        public void call(Boolean hasFocus) {
            if(hasFocus){
                qrCodeBitmap.set(null);
            }
        }
    });

    public BindingCommand<Boolean> showQrCommand = new BindingCommand<>(new BindingConsumer<Boolean>() {
        @Override
        public void call(Boolean hasFocus) {
            if(hasFocus){
                Resources res = getApplication().getResources();
                // Uses the bundled QR drawable rather than generating a code.
                Bitmap bitmap = BitmapFactory.decodeResource(res, R.drawable.exampleqr);
                qrCodeBitmap.set(bitmap);
            }
        }
    });

    public BindingCommand versionCheckCommand = new BindingCommand<>(new BindingAction() {
        @Override
        public void call() {
            // The GooglePlay channel gets only a toast; other channels go through the stored
            // version below.
            if(model.getSettings().getChannel().equals("GooglePlay")){
                ToastUtils.show("最新版本请前往Google应用商店下载！",4);
            }else {
                Version version = model.getSettings().getVersion();
                // With no stored version nothing happens. A stored version marked newest is
                // checked again with the server, while one marked not newest goes straight to the
                // update flow.
                if(version!=null){
                    if(version.getIs_newest()){
                        showLoading("正在检测更新...");
                        checkVersion();
                    }else{
                        updateEvent.call();
                    }
                }
            }
        }
    });

    public BindingCommand logoutCommand = new BindingCommand<>(new BindingAction() {
        @Override
        public void call() {
            // Logging out clears both services' static running flags, swaps MainActivity for the
            // login screen, and only then removes the saved login data from settings.
            LocalVpnService.isRunning = false;
            HeartBeatService.isRunning = false;
            startActivity(LoginActivity.class);
            AppManager.getAppManager().finishActivity(MainActivity.class);
            model.getSettings().setLoginData(null);
        }
    });

    public BindingCommand checkIpCommand = new BindingCommand<>(new BindingAction() {
        @Override
        public void call() {
            checkIpEvent.call();
        }
    });

    public BindingCommand faqCommand = new BindingCommand<>(new BindingAction() {
        @Override
        public void call() {
            // Opens the help page in WebFragment, hosted by the container activity, with the page
            // address and title carried in the bundle.
            Bundle bundle = new Bundle();
            bundle.putString("Url","https://www.app-help.example/article/tv-question-list");
            bundle.putString("Title","常见问题");
            startContainerActivity(WebFragment.class.getCanonicalName(),bundle);
        }
    });

    public UserFragmentViewModel() {
        new BindingCommand<>(new BindingAction() {
            @Override
            public void call() {
                Messenger.getDefault().send("token_view_buy");
            }
        });
    }

    /**
     * Sends the client type, version and MAC address from settings to the server's version check.
     * The chain maps errors through the exception transformer and applies the app's schedulers.
     * Each of the three outcomes dismisses the loading dialog opened by versionCheckCommand.
     */
    @SuppressLint("CheckResult")
    private void checkVersion(){
        CheckVersionRequeset requeset = new CheckVersionRequeset();
        requeset.setClient_type(model.getSettings().getClientType());
        requeset.setClient_version(model.getSettings().getClientVersion());
        requeset.setMac(model.getSettings().getMac());
        model.getApiService().checkVersion(requeset)
                .compose(RxUtils.bindToLifecycle(getLifecycleProvider()))//管理RxJava的生命周期
                .compose(RxUtils.exceptionTransformer())
                .compose(RxSchedulers.applySchedulers())
                .doOnSubscribe(new io.reactivex.functions.Consumer<io.reactivex.disposables.Disposable>() {
                    @Override
                    public void accept(io.reactivex.disposables.Disposable disposable) throws Exception {
                    }
                })
                .subscribe(new io.reactivex.functions.Consumer<BaseResponse<CheckVersionData>>() {
                    @Override
                    public void accept(BaseResponse<CheckVersionData> response) throws Exception {
                        dismissLoading();
                        // Code 0 is the success code here: a newest version gets a toast and
                        // anything else fires the update flow, while other codes go to uiListener
                        // with the server's message.
                        if(response.getCode()==0){
                            if(response.getData().getVersion().getIs_newest()){
                                ToastUtils.show("您已经是最新版了！",1);
                            }else{
                                updateEvent.call();
                            }
                        }else{
                            uiListener.onWebError(response.getCode(),response.getMsg());
                        }
                    }
                }, (io.reactivex.functions.Consumer) new io.reactivex.functions.Consumer<ResponseThrowable>() {
                    @Override
                    public void accept(ResponseThrowable throwable) {
                        dismissLoading();
                        uiListener.onNetworkError(throwable.code,throwable.message);
                    }
                }, new io.reactivex.functions.Action() {
                    @Override
                    public void run() throws Exception {
                        // Completion also dismisses loading, so dismissLoading may run twice: once
                        // after the success handler and again here.
                        dismissLoading();
                    }
                });
    }

    /**
     * Expects stored user info to be present. The expiry line is the expire date, two spaces, then
     * the expired or active status string in a red or green font tag, which Html.fromHtml turns
     * into a colored span.
     */
    public void loadUserInfo(){
        UserInfo userInfo = model.getSettings().getUserInfo();
        nickname.set(userInfo.getNickname());
        productName.set(userInfo.getProduct_name());
        if(userInfo.isIs_expire()){
            String text = userInfo.getExpire_date()+"<font color='#FF0000'>  "+getApplication().getString(R.string.expired)+"</font>";
            expireText.set(Html.fromHtml(text));
        }else{
            String text = userInfo.getExpire_date()+"<font color='#50D467'>  "+getApplication().getString(R.string.active)+"</font>";
            expireText.set(Html.fromHtml(text));
        }
        // The version label is the app name, two spaces and the client version from settings.
        versionText.set("Demo加速器TV版  "+model.getSettings().getClientVersion());
    }
}

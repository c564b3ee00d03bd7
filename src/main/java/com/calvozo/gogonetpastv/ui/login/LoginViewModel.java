/*
 * Runs login for the TV screen through the settings store shared by all of its callbacks.
 * requestQrToken stores a fresh QR token and draws it into qrBitmap, which the qr_image adapter
 * pushes into an ImageView. A Timer then posts that token to the tv-login endpoint every 1.5 s,
 * and loginWithToken separately tries a saved secret token. A success from either call passes
 * through saveLoginData, which stores the new token and the cache keys that later requests send
 * back. Polling sends nothing while no QR token is stored, so the token setters decide when the
 * server is asked.
 */
package com.calvozo.gogonetpastv.ui.login;

import com.orhanobut.logger.Logger;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import androidx.databinding.BindingAdapter;
import androidx.databinding.ObservableField;

import com.calvozo.gogonetpastv.R;
import com.calvozo.gogonetpastv.api.local_model.SelectPathInfo;
import com.calvozo.gogonetpastv.api.model.BaseResponse;
import com.calvozo.gogonetpastv.api.model.login.LoginData;
import com.calvozo.gogonetpastv.api.model.login.logindata.GroupInfo;
import com.calvozo.gogonetpastv.api.model.login.logindata.Path;
import com.calvozo.gogonetpastv.api.model.qr_token.QrTokenData;
import com.calvozo.gogonetpastv.api.model.qr_token.QrTokenRequest;
import com.calvozo.gogonetpastv.api.model.token_login.TokenLoginRequest;
import com.calvozo.gogonetpastv.api.model.tvlogin.TvLoginRequest;
import com.calvozo.gogonetpastv.scheduler.RxSchedulers;
import com.calvozo.gogonetpastv.ui.base.CalvozoBaseViewModel;
import com.calvozo.gogonetpastv.ui.main.MainActivity;
import com.calvozo.gogonetpastv.utils.QrCodeUtils;
import com.calvozo.gogonetpastv.widget.GoCountDownButton;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import me.goldze.mvvmhabit.base.AppManager;
import me.goldze.mvvmhabit.binding.command.BindingAction;
import me.goldze.mvvmhabit.binding.command.BindingCommand;
import me.goldze.mvvmhabit.binding.command.BindingConsumer;
import me.goldze.mvvmhabit.bus.event.SingleLiveEvent;
import me.goldze.mvvmhabit.http.ResponseThrowable;
import me.goldze.mvvmhabit.utils.RxUtils;

public class LoginViewModel extends CalvozoBaseViewModel {
    /**
     * At most one live timer is kept; it is cancelled on restart, on a successful scan and in
     * onCleared.
     */
    private Timer pollTimer;

    /**
     * Written by the token fetch and by the three switch commands, so the view shows whichever of
     * them ran last.
     */
    public ObservableField<Bitmap> qrBitmap=new ObservableField<>();
    public ObservableField<String> qrTip=new ObservableField<>();
    public LoginViewModel() {
        // Starting with no QR token makes each poll tick skip its request until requestQrToken
        // stores a fresh one.
        model.getSettings().setLoginQrToken(null);
    }

    //封装一个界面发生改变的观察者
    public UiEvents loginUiEvents =new UiEvents();
    public class UiEvents {
        //刷新按钮是否重新倒计时
        public SingleLiveEvent<Boolean> countDownEnableEvent = new SingleLiveEvent<>();
    }

    /**
     * The request is asynchronous, so the countdown restart is pushed before any response arrives;
     * the activity's observer turns the true into an enabled, reset countdown.
     */
    public BindingCommand refreshCommand = new BindingCommand<>(new BindingAction() {
        @Override
        public void call() {
            requestQrToken();
            loginUiEvents.countDownEnableEvent.setValue(true);
        }
    });

    @SuppressLint("CheckResult")
    public void requestQrToken() {
        QrTokenRequest qrTokenRequest = new QrTokenRequest();
        qrTokenRequest.setClient_version(model.getSettings().getClientVersion());
        qrTokenRequest.setMac(model.getSettings().getMac());

        // exceptionTransformer turns failures into ResponseThrowable for the second consumer; the
        // lifecycle binding ends the call if the screen goes away first.
        model.getApiService().qrTokenLogin(qrTokenRequest)
                .compose(RxUtils.bindToLifecycle(getLifecycleProvider()))//自动管理生命周期
                .compose(RxUtils.exceptionTransformer())
                .compose(RxSchedulers.applySchedulers())//线程调度
                .subscribe(new Consumer<BaseResponse<QrTokenData>>() {
                    @Override
                    public void accept(BaseResponse<QrTokenData> response) throws Exception {
                        // The token goes into settings before the bitmap is drawn; the poller
                        // reads settings on every tick, so its next tick uses the new token.
                        if(response.isOk()){
                            String qrToken=response.getData().getQr_token();
                            model.getSettings().setLoginQrToken(qrToken);
                            Bitmap bitmap= QrCodeUtils.createQrBitmap(qrToken, 400, 400);
                            //将生成的bitmap存储起来
                            qrBitmap.set(bitmap);

                        }else{
                            // On a non-OK reply the stored token and the image are left unchanged;
                            // only the code and message reach the listener.
                            uiListener.onWebError(response.getCode(),response.getMsg());
                        }

                    }
                }, (Consumer) new Consumer<ResponseThrowable>() {
                    @Override
                    public void accept(ResponseThrowable throwable) {
                        Logger.d("Throw: %s",throwable.getMessage());
                        dismissLoading();
                        uiListener.onNetworkError(throwable.code,throwable.message);
                    }
                }, new Action() {
                    @Override
                    public void run() {

                    }
                });
    }

    /**
     * 将secret token登录
     */
    @SuppressLint("CheckResult")
    public void loginWithToken() {
        // With no saved token the method returns without a request, leaving QR polling as the only
        // way in.
        String secret_token=model.getSettings().getLoginToken();
        if(secret_token==null){
            return;
        }
        TokenLoginRequest tokenLoginRequest=new TokenLoginRequest();
        tokenLoginRequest.setClient_type(model.getSettings().getClientType());
        tokenLoginRequest.setClient_version(model.getSettings().getClientVersion());
        // Each cache key is the one saveLoginData stored on an earlier login, or whatever the
        // settings hold if none was stored.
        tokenLoginRequest.setKey_entrance_info(model.getSettings().getEntranceInfoKey());
        tokenLoginRequest.setKey_proxy_rule(model.getSettings().getRuleInfoKey());
        tokenLoginRequest.setKey_user_info(model.getSettings().getUserInfoKey());
        tokenLoginRequest.setKey_group_info(model.getSettings().getGroupInfoKey());
        tokenLoginRequest.setApp_channel(model.getSettings().getChannel());
        tokenLoginRequest.setMac(model.getSettings().getMac());
        tokenLoginRequest.setToken(secret_token);
        tokenLoginRequest.setApi_version("v5");

        model.getApiService().tokenLogin(tokenLoginRequest)
                .compose(RxUtils.bindToLifecycle(getLifecycleProvider()))//自动管理生命周期
                .compose(RxUtils.exceptionTransformer())
                .compose(RxSchedulers.applySchedulers())//线程调度
                .subscribe(new Consumer<BaseResponse<LoginData>>() {
                    @Override
                    public void accept(BaseResponse<LoginData> response) throws Exception {
                        // Success here is code 0, not isOk(); the new token is saved through
                        // saveLoginData before the activity is finished.
                        if(response.getCode()==0){
                            //store secret_token, for next app loading use secret token to login
                            saveLoginData(response.getData());
                            AppManager.getAppManager().finishActivity();
                        }else{
                            // Clearing the token first means the restarted login screen's own
                            // loginWithToken returns at once and waits for a scan.
                            model.getSettings().setLoginToken(null);
                            startActivity(LoginActivity.class);
                            AppManager.getAppManager().finishActivity();
                        }

                    }
                },(Consumer) new Consumer<ResponseThrowable>() {
                    @Override
                    public void accept(ResponseThrowable throwable) throws Exception {
                        //如果出现网络错误，则清空token，等待扫码
                        model.getSettings().setLoginToken(null);
                        AppManager.getAppManager().finishActivity();
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {

                    }
                });
    }



    /**
     * 在线扫码登录轮询，每1.5S从服务器查询二维码扫码状态
     */
    @SuppressLint("CheckResult")
    public void startQrPolling() {
        Logger.d("启动定时查询");
        // A second start replaces the running timer rather than adding another one
        if(pollTimer!=null){
            pollTimer.cancel();
        }
        pollTimer =new Timer();
        // The task runs on the Timer's own thread, first after 1500 ms and then every 1500 ms,
        // whether or not the previous request has returned.
        pollTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The token is re-read on each tick, so clearing it pauses requests without
                // cancelling the timer, and storing a new one resumes them.
                if(model.getSettings().getLoginQrToken()!=null){
                    TvLoginRequest tvLoginRequest = new TvLoginRequest();
                    tvLoginRequest.setClient_version(model.getSettings().getClientVersion());
                    tvLoginRequest.setKey_group_info(model.getSettings().getGroupInfoKey());
                    tvLoginRequest.setKey_entrance_info(model.getSettings().getEntranceInfoKey());
                    tvLoginRequest.setKey_user_info(model.getSettings().getUserInfoKey());
                    tvLoginRequest.setMac(model.getSettings().getMac());
                    tvLoginRequest.setApi_version("v5");
                    tvLoginRequest.setQr_token(model.getSettings().getLoginQrToken());

                    model.getApiService().tvLogin(tvLoginRequest)
                            .compose(RxUtils.bindToLifecycle(getLifecycleProvider()))
                            .compose(RxUtils.exceptionTransformer())
                            .compose(RxUtils.schedulersTransformer())
                            .doOnSubscribe(new Consumer<Disposable>() {
                                @Override
                                public void accept(Disposable disposable) throws Exception {
                                }
                            })
                            .subscribe(new Consumer<BaseResponse<LoginData>>() {
                                @Override
                                public void accept(BaseResponse<LoginData> response) throws Exception {
                                    dismissLoading();
                                    // Any nonzero code is ignored and the timer keeps running, so
                                    // later ticks ask again until a scan succeeds.
                                    if(response.getCode()==0){
                                        /*--------------如果查询到结果，则代表已登录，进入主界面--------------*/
                                        //关闭定时查询
                                        pollTimer.cancel();
                                        // Cancelling before the save and navigation stops further
                                        // ticks from starting more login requests.
                                        saveLoginData(response.getData());
                                        startActivity(MainActivity.class);
                                        AppManager.getAppManager().finishActivity();
                                    }
                                }
                            }, (Consumer) new Consumer<ResponseThrowable>() {
                                @Override
                                public void accept(ResponseThrowable throwable) {
                                    Logger.d("Throw: %s",throwable.getMessage());
                                    dismissLoading();
                                    // A failed tick reports the error but leaves the timer
                                    // running, so a lasting outage is reported on every later
                                    // tick.
                                    uiListener.onNetworkError(throwable.code,throwable.message);
                                }
                            }, new Action() {
                                @Override
                                public void run() throws Exception {

                                }
                            });
                }
            }
        }, 1500, 1500);
    }

    /**
     * 离开登录界面时关闭定时查询
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        // The Timer thread is not tied to the ViewModel, so without this cancel it would keep
        // polling after the screen is gone.
        if(pollTimer!=null){
            pollTimer.cancel();
        }
    }

    /**
     * Static adapter for the qr_image layout attribute; a null bitmap clears the ImageView.
     */
    @BindingAdapter("qr_image")
    public static void setQrImage(ImageView view, Bitmap bit_map){
        view.setImageBitmap(bit_map);
    }

    //以下是切换二维码的绑定命令
    public BindingCommand<Boolean> webQrCommand=new BindingCommand<Boolean>(new BindingConsumer<Boolean>() {
        @Override
        public void call(Boolean aBoolean) {
            if(aBoolean){
                Bitmap bitmap= QrCodeUtils.createQrBitmap("https://www.accelerator-download.example", 400, 400);
                qrBitmap.set(bitmap);
                qrTip.set("使用浏览器扫描上方二维码，下载ACME加速器！");
            }
        }
    });

    public BindingCommand<Boolean> appQrCommand=new BindingCommand<Boolean>(new BindingConsumer<Boolean>() {
        @Override
        public void call(Boolean aBoolean) {
            if(aBoolean){
                // The image is redrawn from the stored token, which the countdown click may have
                // cleared; in that case the image is cleared instead.
                String qrToken=model.getSettings().getLoginQrToken();
                if(qrToken!=null){
                    Bitmap bitmap= QrCodeUtils.createQrBitmap(qrToken, 400, 400);
                    //将生成的bitmap存储起来
                    qrBitmap.set(bitmap);
                }else{
                    //清除二维码
                    qrBitmap.set(null);
                }
                qrTip.set("使用ACME加速器APP扫描上方二维码登录！");
            }
        }
    });

    public BindingCommand<Boolean> qqQrCommand=new BindingCommand<Boolean>(new BindingConsumer<Boolean>() {
        @Override
        public void call(Boolean aBoolean) {
            if(aBoolean){
                // The bundled image is decoded again on each true event rather than cached.
                Bitmap bitmap= BitmapFactory.decodeResource(getApplication().getResources(),R.drawable.qq_qrcode);
                qrBitmap.set(bitmap);
                qrTip.set("使用QQ扫描上方二维码加入QQ群！");
            }
        }
    });

    //倒计时按钮的回调，清空当前二维码token
    public GoCountDownButton.CountDownClickListener countDownListener=new GoCountDownButton.CountDownClickListener() {
        @Override
        public void onCountDownClick() {
            // Only the token is cleared; polling then skips every tick until requestQrToken stores
            // a new one.
            model.getSettings().setLoginQrToken(null);
        }
    };

    /**
     * Heartbeat ack, token and ports are always overwritten, while each info block and its cache
     * key are written only when that block is non-null, so missing blocks keep their earlier
     * stored values. getCache_keys() is read whenever any block is present.
     */
    private void saveLoginData(LoginData loginData){
            model.getSettings().setHeartBeatAck(loginData.getHeart_beat_ack());
            //登录成功，存储secret token
            model.getSettings().setLoginToken(loginData.getToken());
            model.getSettings().setPorts(loginData.getPorts());
            if(loginData.getIs_first()!=null){
                model.getSettings().setFirstRun(loginData.getIs_first());
            }
            if(loginData.getUser_info()!=null){
                //存储用户信息
                model.getSettings().setUserInfo(loginData.getUser_info());
                model.getSettings().setUserInfoKey(loginData.getCache_keys().getUser_info());
            }
            if(loginData.getProxy_rule()!=null){
                //存储代理规则
                model.getSettings().setProxyRule(loginData.getProxy_rule());
                model.getSettings().setRuleInfoKey(loginData.getCache_keys().getProxy_rule());
            }
            if(loginData.getEntrance_info()!=null){
                //存储入口信息
                model.getSettings().setEntranceInfo(loginData.getEntrance_info());
                model.getSettings().setEntranceInfoKey(loginData.getCache_keys().getEntrance_info());
            }
            if(loginData.getGroup_info()!=null){
                //存储分组信息
                model.getSettings().setGroupInfo(loginData.getGroup_info());
                //获取当前选择线路信息并保存
                model.getSettings().setSelectPath(resolveSelectPath(loginData.getGroup_info()));
                model.getSettings().setGroupInfoKey(loginData.getCache_keys().getGroup_info());
            }
            if(loginData.getLoad_info()!=null){
                //存储负载信息
                model.getSettings().setLoadInfo(loginData.getLoad_info());
            }
    }

    /**
     * 获取当前选择线路信息
     */
    private SelectPathInfo resolveSelectPath(ArrayList<GroupInfo> groupInfoList){
        // Updates the stored SelectPathInfo in place and returns the same object.
        // getSelectPath() must not return null here. Path id 0 is the automatic line and is
        // returned unchanged. Example: a saved id of 5 found in the new list keeps id 5 and takes
        // that path's current name. If 5 is absent, it becomes id 0 with the automatic-line name.
        SelectPathInfo selectedPath=model.getSettings().getSelectPath();
        //自动线路直接返回
        if(selectedPath.getPath_id()==0)return selectedPath;
        // Every path of every group is scanned, and the first path with a matching id wins.
        for(GroupInfo groupInfo:groupInfoList){
            for(Path path:groupInfo.getPath_list()){
                // The ids are compared with equals, so a saved id matches a path only when both
                // values are equal objects.
                if(path.getPath_id().equals(selectedPath.getPath_id())){
                    selectedPath.setPath_name(path.getPath_name());
                    return selectedPath;
                }
            }
        }
        //如果没有查询到保存的信息，说明当前账号线路已经不存在，则选择自动线路
        selectedPath.setPath_id(0);
        selectedPath.setPath_name("自动线路");
        return selectedPath;
    }

}

/*
 * Holds the speed-up page's bindable state and the start and stop steps behind it. loadData sets
 * up the page from LocalVpnService.isRunning, showing either full progress with a stop hint or the
 * reset start hint. A start animates the progress on the main handler one percent at a time, with
 * speedFactor raised to 3 while it runs and set back to 1 when it finishes or fails.
 * stopAcceleration clears the static running flags of the VPN and heart-beat services, reports the
 * session end to the server and resets the page. Error dialogs reach uiListener as DialogModel
 * objects.
 */
package com.calvozo.gogonetpastv.ui.main.speedup_frg;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.Html;
import android.text.Spanned;

import androidx.databinding.ObservableField;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.calvozo.gogonetpastv.api.local_model.DialogModel;
import com.calvozo.gogonetpastv.api.model.BaseResponse;
import com.calvozo.gogonetpastv.api.model.end.EndData;
import com.calvozo.gogonetpastv.api.model.end.EndRequest;
import com.calvozo.gogonetpastv.core.vpn.LocalVpnService;
import com.calvozo.gogonetpastv.data.PreferenceStore;
import com.calvozo.gogonetpastv.scheduler.RxSchedulers;
import com.calvozo.gogonetpastv.service.HeartBeatService;
import com.calvozo.gogonetpastv.ui.base.CalvozoBaseViewModel;
import com.calvozo.gogonetpastv.utils.MainHandler;
import com.orhanobut.logger.Logger;

import io.reactivex.functions.Consumer;
import me.goldze.mvvmhabit.bus.event.SingleLiveEvent;
import me.goldze.mvvmhabit.utils.RxUtils;

/**
 * The speed-up page's state: the progress and its text, the animation speed, the page's events,
 * starting and stopping the VPN and heart beat, and the start's dialogs.
 */
public class BaseSpeedupViewModel extends CalvozoBaseViewModel {
    /**
     * A percentage from 0 to 100. The animation reads it back on each step, so it always continues
     * from the current value.
     */
    public ObservableField<Integer> progress = new ObservableField<>(0);
    public ObservableField<Spanned> progressText = new ObservableField<>();
    public ObservableField<Float> speedFactor = new ObservableField<>(1f);

    public SingleLiveEvent<Void> openCameraEvent = new SingleLiveEvent<>();
    public SingleLiveEvent<Void> writeSettingsEvent = new SingleLiveEvent<>();
    public SingleLiveEvent<Void> startTipEvent = new SingleLiveEvent<>();
    public SingleLiveEvent<Void> afterStartEvent = new SingleLiveEvent<>();
    public SingleLiveEvent<Intent> intentEvent = new SingleLiveEvent<>();

    protected boolean showStartTip = true;
    protected boolean showAfterStart = false;
    /**
     * The single pending animation step. It is kept so that a new animation or a failed start can
     * remove it from the handler.
     */
    private Runnable animation;

    public interface ProgressCallback {
        void onFinish();
    }

    public void loadData() {
        if (LocalVpnService.isRunning) {
            progress.set(100);
            progressText.set(Html.fromHtml("加速中，按OK键停止"));
        } else {
            resetPage();
        }
    }

    public void setProgressValue(int value) {
        progress.set(value);
        // The text is HTML, with the number wrapped in its own font colour; a value of 42 shows as
        // the label followed by a coloured "42%".
        progressText.set(Html.fromHtml("正在加速 <font color='#50D467'>" + value + "%</font>"));
    }

    /**
     * Moves the progress one percent every stepMs until it reaches target, then runs callback.
     */
    public void animateProgress(final int stepMs, final int target, final ProgressCallback callback) {
        // Removing the old step first stops two animations from raising the same progress at once.
        MainHandler.getHandler().removeCallbacks(animation);
        speedFactor.set(3f);
        animation = new Runnable() {
            @Override
            public void run() {
                // Moving from 40 to a target of 60 with stepMs 20 takes 20 steps, about 400 ms,
                // before the callback runs. When progress already meets the target, the callback
                // runs on the first post without any step.
                int value = progress.get();
                if (value < target) {
                    setProgressValue(value + 1);
                    MainHandler.getHandler().postDelayed(this, stepMs);
                } else {
                    speedFactor.set(1f);
                    callback.onFinish();
                }
            }
        };
        MainHandler.getHandler().post(animation);
    }

    public void startVpn() {
        requestStartVpn();
    }

    /**
     * Starts the heart beat that keeps the session alive while accelerating.
     */
    public void startTimer() {
        getApplication().startService(new Intent(getApplication(), HeartBeatService.class));
    }

    public void stopAcceleration() {
        LocalVpnService.userStopped = true;
        requestStopVpn();
        // The flags are cleared at once instead of waiting for the services. The heart-beat thread
        // sees its flag after its current sleep and then stops its own service.
        LocalVpnService.isRunning = false;
        HeartBeatService.isRunning = false;
        // endSession reads getUserInfo().getUid() without a null check, so a stop expects a
        // logged-in user.
        endSession();
        resetPage();
    }

    public void onStartFailed() {
        // The same clean-up as the animation's end, but without the callback; dropping the pending
        // step keeps it from pushing the bar up again after the reset.
        MainHandler.getHandler().removeCallbacks(animation);
        speedFactor.set(1f);
        resetPage();
    }

    public void showNoNetworkDialog() {
        // Ends any start in progress first, so the page shows the start hint behind the dialog.
        onStartFailed();
        showDialogModel("网络不可用", "请检查网络设置后再试！");
    }

    public void showExpiredDialog(String msg) {
        showDialogModel("会员已过期", msg);
    }

    public void showKickedDialog(String msg) {
        showDialogModel("账号已在其他设备加速", msg);
    }

    /**
     * Every dialog built here is an error type with a single confirm button that only dismisses
     * it.
     */
    private void showDialogModel(String title, String content) {
        DialogModel dialogModel = new DialogModel();
        dialogModel.setAlertType(SweetAlertDialog.ERROR_TYPE);
        dialogModel.setTitle(title);
        dialogModel.setContent(content);
        dialogModel.setConfirmText("确定");
        dialogModel.setConfirmLinster(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();
            }
        });
        uiListener.onShowDialog(dialogModel);
    }

    private void resetPage() {
        progress.set(0);
        progressText.set(Html.fromHtml("按OK键开始加速"));
    }

    @SuppressLint("CheckResult")
    private void endSession() {
        PreferenceStore settings = model.getSettings();
        EndRequest request = new EndRequest();
        request.setUid(settings.getUserInfo().getUid());
        request.setMac(settings.getMac());
        // A missing proxy config is sent as pid 0, as the heart beat does.
        request.setPid(settings.getProxyConfig() == null ? 0 : settings.getProxyConfig().getPid());
        // The request is not bound to the lifecycle, so the end report completes even if the page
        // goes away; both outcomes are only logged.
        model.getApiService().end(request)
                .compose(RxUtils.exceptionTransformer())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new Consumer<BaseResponse<EndData>>() {
                    @Override
                    public void accept(BaseResponse<EndData> response) {
                        Logger.d("Session ended: %d", response.getCode());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Logger.d("End failed: %s", throwable.getMessage());
                    }
                });
    }
}

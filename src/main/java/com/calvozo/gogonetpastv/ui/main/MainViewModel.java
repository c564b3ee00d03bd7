/*
 * Drives the main screen's page switching and its start-up request. The two focus commands turn a
 * gained focus on a tab button into a page index on the single-shot pageEvent, which the activity
 * observes; losing focus sends nothing. preprocess builds a request from the stored channel,
 * client type, version and mac, runs it off the main thread bound to the screen's lifecycle, and
 * on success saves the returned version and notices into the settings. Failures go to uiListener,
 * which must be set before preprocess runs.
 */
package com.calvozo.gogonetpastv.ui.main;

import android.annotation.SuppressLint;

import com.calvozo.gogonetpastv.api.model.BaseResponse;
import com.calvozo.gogonetpastv.api.model.preprocess.PreprocessData;
import com.calvozo.gogonetpastv.api.model.preprocess.PreprocessRequest;
import com.calvozo.gogonetpastv.scheduler.RxSchedulers;
import com.calvozo.gogonetpastv.ui.base.CalvozoBaseViewModel;

import io.reactivex.functions.Consumer;
import me.goldze.mvvmhabit.binding.command.BindingCommand;
import me.goldze.mvvmhabit.binding.command.BindingConsumer;
import me.goldze.mvvmhabit.bus.event.SingleLiveEvent;
import me.goldze.mvvmhabit.http.ResponseThrowable;
import me.goldze.mvvmhabit.utils.RxUtils;

/**
 * Main screen: focus on a tab button selects its page (0 speed-up, 1 user).
 */
public class MainViewModel extends CalvozoBaseViewModel {
    /**
     * A SingleLiveEvent hands each value out once, so an observer that subscribes again does not
     * replay an old page switch.
     */
    public SingleLiveEvent<Integer> pageEvent = new SingleLiveEvent<>();

    public BindingCommand<Boolean> showSpeedupCommand = new BindingCommand<Boolean>(new BindingConsumer<Boolean>() {
        @Override
        public void call(Boolean hasFocus) {
            if (hasFocus) pageEvent.setValue(0);
        }
    });

    public BindingCommand<Boolean> showUserCommand = new BindingCommand<Boolean>(new BindingConsumer<Boolean>() {
        @Override
        public void call(Boolean hasFocus) {
            if (hasFocus) pageEvent.setValue(1);
        }
    });

    /**
     * Start-up request: stores the server's version (read by the user page's update check) and
     * notices.
     */
    @SuppressLint("CheckResult")
    public void preprocess() {
        PreprocessRequest request = new PreprocessRequest();
        request.setApp_channel(model.getSettings().getChannel());
        request.setClient_type(model.getSettings().getClientType());
        request.setClient_version(model.getSettings().getClientVersion());
        request.setMac(model.getSettings().getMac());
        // bindToLifecycle disposes of the request when the screen's lifecycle ends.
        // exceptionTransformer turns every error into a ResponseThrowable; the raw cast on the
        // error consumer below depends on that conversion.
        model.getApiService().preprocess(request)
                .compose(RxUtils.bindToLifecycle(getLifecycleProvider()))
                .compose(RxUtils.exceptionTransformer())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new Consumer<BaseResponse<PreprocessData>>() {
                    @Override
                    public void accept(BaseResponse<PreprocessData> response) {
                        // Code 0 means success. Any other code is passed to onWebError along with
                        // the server's message, and nothing is saved.
                        if (response.getCode() == 0) {
                            model.getSettings().setVersion(response.getData().getVersion());
                            model.getSettings().setNotices(response.getData().getNotices());
                        } else {
                            uiListener.onWebError(response.getCode(), response.getMsg());
                        }
                    }
                }, (Consumer) new Consumer<ResponseThrowable>() {
                    @Override
                    public void accept(ResponseThrowable throwable) {
                        // The code and message here are the ones filled in by the
                        // exceptionTransformer conversion.
                        uiListener.onNetworkError(throwable.code, throwable.message);
                    }
                });
    }
}

/*
 * Handles transport errors from the start request: error 1006 starts a domain scan whose
 * RetryCallback reads this handler's stage and delay to retry, while any other error ends the
 * start and reports the error's code and message.
 */
package com.calvozo.gogonetpastv.ui.main.speedup_frg;

import com.orhanobut.logger.Logger;

import com.calvozo.gogonetpastv.api.model.start.Delay;
import com.calvozo.gogonetpastv.scheduler.domain.DomainDetector;

import io.reactivex.functions.Consumer;

import me.goldze.mvvmhabit.http.ResponseThrowable;

class StartErrorHandler implements Consumer<ResponseThrowable> {

    final SpeedupFragmentViewModel viewModel;
    final int stage;
    final Delay delay;

    StartErrorHandler(SpeedupFragmentViewModel viewModel, int stage, Delay delay) {
        this.viewModel = viewModel;
        this.stage = stage;
        this.delay = delay;
    }

    @Override
    public void accept(ResponseThrowable responseThrowable) throws Exception {
//                            1006 时轮询检测可用域名后重试
        if (responseThrowable.code == 1006) {
            DomainDetector.getInstance().detect(new RetryCallback(this));
        } else {
            viewModel.onStartFailed();

            viewModel.uiListener.onNetworkError(responseThrowable.code, responseThrowable.message);
            // Logs the domain currently held by DomainDetector.
            Logger.d("Host  %s", DomainDetector.domain);
        }
    }
}

/*
 * Handles the domain scan started by StartErrorHandler: a found domain re-sends the start request
 * at the next stage with the same delay; otherwise the start fails with error 4000.
 */
package com.calvozo.gogonetpastv.ui.main.speedup_frg;

import com.calvozo.gogonetpastv.scheduler.domain.DomainDetectionCallback;

class RetryCallback implements DomainDetectionCallback {

    final StartErrorHandler handler;

    RetryCallback(StartErrorHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onDomainFound() {
        handler.viewModel.requestSpeedup(handler.stage+ 1, handler.delay);
    }

    @Override
    public void onAllDomainsFailed() {
        handler.viewModel.onStartFailed();
        handler.viewModel.uiListener.onNetworkError(4000, "无法连接到远程服务器，请检查网络设置");
    }
}

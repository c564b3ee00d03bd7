/*
 * Base view model that gives screens the shared AppSingletons model and a channel of one-shot UI
 * events for VPN control. The fragment subscribes through getUiEvents and its getters.
 * postVpnPrepare, requestStartVpn and requestStopVpn then fire those events by reading the event
 * fields directly. They therefore rely on getUiEvents and the matching getter having run first, as
 * CalvozoBaseFragment.onViewCreated does.
 */
package com.calvozo.gogonetpastv.ui.base;

import com.calvozo.gogonetpastv.data.AppSingletons;

import me.goldze.mvvmhabit.base.BaseApplication;
import me.goldze.mvvmhabit.base.BaseViewModel;
import me.goldze.mvvmhabit.bus.event.SingleLiveEvent;

/**
 * Module:   父类ViewModel
 */
public class CalvozoBaseViewModel extends BaseViewModel<AppSingletons> {
   //显示Dialog的监听
    public ErrorDialogListener uiListener;
    public CalvozoBaseViewModel() {
        super(BaseApplication.getInstance(), AppSingletons.getInstance());
    }


    public interface VpnReadyCallback {
        void onReady();
    }

    private UiEvents uiEvents;

    /**
     * 通知Activity请求VPN授权，如果已授权，则直接回答就绪事件
     */
    public void postVpnPrepare(CalvozoBaseViewModel.VpnReadyCallback callback) {
        // LiveData.setValue must be called on the main thread. The fragment's observer receives
        // this callback.
        uiEvents.vpnPrepareEvent.setValue(callback);
    }


    public UiEvents getUiEvents() {
        if (uiEvents == null) {
            uiEvents = new UiEvents();
        }
        return uiEvents;
    }

    public void requestStartVpn() {
        uiEvents.startVpnEvent.call();
    }

    public void requestStopVpn() {
        uiEvents.stopVpnEvent.call();
    }
    public final class UiEvents {

        // 放在getXXX函数中初始化的好处是，如果没有使用到某个事件，则不会初始化该对象
        private SingleLiveEvent<VpnReadyCallback> vpnPrepareEvent;

        public SingleLiveEvent<VpnReadyCallback> getVpnPrepareEvent(){
            // The assignment stores the event that ensureEvent returns, so each later call hands
            // back the same instance that observers are registered on.
            return vpnPrepareEvent = ensureEvent(vpnPrepareEvent);
        }

        private SingleLiveEvent<Void> startVpnEvent;

        public SingleLiveEvent<Void> getStartVpnEvent(){
            return startVpnEvent = ensureEvent(startVpnEvent);
        }

        private SingleLiveEvent<Void> stopVpnEvent;

        public SingleLiveEvent<Void> getStopVpnEvent(){
            return stopVpnEvent = ensureEvent(stopVpnEvent);
        }

        private <T> SingleLiveEvent<T> ensureEvent(SingleLiveEvent<T> event){
            if (event == null) {
                event = new SingleLiveEvent<T>();
            }
            return event;
        }
    }
}

package com.calvozo.gogonetpastv.ui.main;

import com.calvozo.gogonetpastv.ui.base.CalvozoBaseViewModel;

import me.goldze.mvvmhabit.binding.command.BindingCommand;
import me.goldze.mvvmhabit.binding.command.BindingConsumer;
import me.goldze.mvvmhabit.bus.event.SingleLiveEvent;

/**
 * Main screen: focus on a tab button selects its page (0 speed-up, 1 user).
 */
public class MainViewModel extends CalvozoBaseViewModel {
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
}

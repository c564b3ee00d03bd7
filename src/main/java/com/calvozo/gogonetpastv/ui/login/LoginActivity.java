/*
 * Hosts the login screen: it supplies the layout, binding variable and a ViewModel from the shared
 * factory, then wires the countdown button to the ViewModel's event and listener, starts QR
 * polling, tries a saved-token login and makes itself the ViewModel's uiListener. Back presses are
 * intercepted so that leaving takes two presses within two seconds.
 */
package com.calvozo.gogonetpastv.ui.login;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.calvozo.gogonetpastv.BR;
import com.calvozo.gogonetpastv.R;
import com.calvozo.gogonetpastv.databinding.LoginBaseBinding;
import com.calvozo.gogonetpastv.ui.base.AppViewModelFactory;
import com.calvozo.gogonetpastv.ui.base.CalvozoBaseActivity;
import com.calvozo.gogonetpastv.utils.ToastUtils;

import me.goldze.mvvmhabit.base.AppManager;

public class LoginActivity extends CalvozoBaseActivity<LoginBaseBinding, LoginViewModel> {
    /**
     * Time of the last back press that showed the toast; starting at 0 makes the first press
     * always show it.
     */
    private long exitTime=0;
    @Override
    public int initVariableId() {
        return BR.loginViewModel;
    }

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.login_base;
    }

    @Override
    public LoginViewModel initViewModel() {
        return ViewModelProviders.of(this, AppViewModelFactory.getInstance()).get(LoginViewModel.class);
    }

    @Override
    public void initViewObservable() {
        // Pushed before the observer is attached; refreshCommand is what later pushes true to
        // enable and restart the countdown.
        viewModel.loginUiEvents.countDownEnableEvent.setValue(false);
        binding.countDownButton.setListener(viewModel.countDownListener);

        viewModel.loginUiEvents.countDownEnableEvent.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                binding.countDownButton.setEnableCountDown(aBoolean);
                binding.countDownButton.resetCountDown();
            }
        });
        //启动时延时1.5秒后开始定时查询
        viewModel.startQrPolling();
        //execute to try token login
        viewModel.loginWithToken();
        //设置表示层输出
        viewModel.uiListener = this;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Example: a press at t=10000 shows the toast and stores 10000, a press at 11500 (gap
            // 1500) closes every activity, and one at 12500 (gap 2500) shows the toast again.
            // Returning true consumes the back key in both branches.
            if ((System.currentTimeMillis()-exitTime) > 2000) {
                ToastUtils.show(getString(R.string.press_again_exit),2);
                exitTime = System.currentTimeMillis();
            } else {
                AppManager.getAppManager().finishAllActivity();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

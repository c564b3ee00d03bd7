/*
 * Hosts the speedup screen and carries out the Android side effects its view model asks for. It
 * registers itself as the view model's UI listener, then observes the camera, write-settings and
 * intent events and turns them into activity launches or permission requests. A global message on
 * TOKEN_START_VPN runs the same start command as the screen's button, so other screens can toggle
 * acceleration.
 */
package com.calvozo.gogonetpastv.ui.main.speedup_frg;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.calvozo.gogonetpastv.R;
import com.calvozo.gogonetpastv.databinding.SpeedupBaseBinding;
import com.calvozo.gogonetpastv.ui.base.AppViewModelFactory;
import com.calvozo.gogonetpastv.ui.base.CalvozoBaseFragment;
import com.calvozo.gogonetpastv.ui.main.MainActivity;
import com.calvozo.gogonetpastv.utils.PermissionUtils;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import me.goldze.mvvmhabit.base.BaseApplication;
import me.goldze.mvvmhabit.binding.command.BindingAction;
import me.goldze.mvvmhabit.bus.Messenger;

public class SpeedupFragment extends CalvozoBaseFragment<SpeedupBaseBinding, SpeedupFragmentViewModel> {

    public static final String TOKEN_START_VPN = "token_start_vpn";

    public void checkPermissions() {
        // Runs only on API 23 exactly, matching the view model's 6.0 check; on other versions the
        // write-settings event does nothing.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            intent.setData(Uri.parse("package:" + BaseApplication.getInstance().getPackageName()));
            startActivity(intent);
        }
    }

    @Override
    public void initData() {

        // The listener must be set before any start flow runs, because error paths in the view
        // model call uiListener directly.
        viewModel.uiListener = this;
        viewModel.loadData();

        viewModel.openCameraEvent.observe(getViewLifecycleOwner(), new Observer<Void>() {
            @Override
            public void onChanged(Void aVoid) {
                openCamera();

            }
        });
        Messenger.getDefault().register(this,TOKEN_START_VPN,new BindingAction() {
            @Override
            public void call() {
                viewModel.startCommand.execute();
            }
        });
        viewModel.writeSettingsEvent.observe(getViewLifecycleOwner(), new Observer<Void>() {
            @Override
            public void onChanged(Void aVoid) {
                checkPermissions();
            }
        });
        viewModel.intentEvent.observe(getViewLifecycleOwner(), new Observer<Intent>() {
            @Override
            public void onChanged(Intent intent) {
                startActivity(intent);
            }
        });

    }
    // 打开摄像头扫描二维码
    public void openCamera() {
        // Assumes the hosting activity is MainActivity; the scan result (request code 1005) and
        // the permission result (code 100) are delivered to that activity, not to this fragment.
        MainActivity mainActivity = (MainActivity) getActivity();
        String[] permissions = PermissionUtils.getDeniedPermissions(mainActivity);
        // An empty array means every permission PermissionUtils checks is granted, so the scanner
        // can open; otherwise only the denied ones are requested.
        if (permissions.length == 0) {
            //如果全部授权了
            mainActivity.startActivityForResult(new Intent(mainActivity, CaptureActivity.class), 1005);
        } else {
            ActivityCompat.requestPermissions(mainActivity, permissions, 100);
        }
    }

    @Override
    public SpeedupFragmentViewModel initViewModel() {
        return ViewModelProviders.of(this,AppViewModelFactory.getInstance()).get(SpeedupFragmentViewModel.class);
    }


    @Override
    public int initContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return R.layout.speedup;
    }

    @Override
    public int initVariableId() {
        return 7;
    }


}

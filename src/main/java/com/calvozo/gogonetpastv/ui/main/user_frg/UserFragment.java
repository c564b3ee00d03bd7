/*
 * Shows the user screen and reacts to two one-shot events from its view model. An update event
 * builds an update manager pointed at the current domain's TV update path. An IP check event
 * creates a loading, a success and a failure dialog on the main thread, shows the loading one and
 * starts a worker thread running IpCheckTask. That task's callback later fills one result dialog
 * and posts it back to the main thread, where the loading dialog is dismissed.
 */
package com.calvozo.gogonetpastv.ui.main.user_frg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.calvozo.gogonetpastv.R;
import com.calvozo.gogonetpastv.databinding.UserFragmentBinding;
import com.calvozo.gogonetpastv.scheduler.domain.DomainDetector;
import com.calvozo.gogonetpastv.ui.base.AppViewModelFactory;
import com.calvozo.gogonetpastv.ui.base.CalvozoBaseFragment;
import com.calvozo.gogonetpastv.update.UpdateAppHttpUtil;

public class UserFragment extends CalvozoBaseFragment<UserFragmentBinding, UserFragmentViewModel> {



	@Override
	public int initContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return R.layout.user_fragment;
	}

	@Override
	public int initVariableId() {
		return 2;
	}

	@Override
	public void initData() {
		// The view model reports server and network errors from its version check through
		// uiListener, so it must be set before any command runs.
		viewModel.uiListener = this;
		viewModel.loadUserInfo();
		// Observing with the view lifecycle owner stops delivery once the fragment's view is
		// destroyed.
		viewModel.updateEvent.observe(getViewLifecycleOwner(), new Observer<Void>() {
			@Override
			public void onChanged(Void v) {
				String checkUpdateUrl = DomainDetector.domain+"/version/tv-check-update";
				com.vector.update_app.UpdateAppManager.Builder builder = new com.vector.update_app.UpdateAppManager.Builder();
				builder.setActivity(getActivity());
				builder.setUpdateUrl(checkUpdateUrl);
				builder.setHttpManager(new UpdateAppHttpUtil());
				builder.build().update();
			}
		});
		viewModel.checkIpEvent.observe(getViewLifecycleOwner(), new Observer<Void>() {
			@Override
			public void onChanged(Void v) {
				checkIP();
			}
		});
	}

	@Override
	public UserFragmentViewModel initViewModel() {
		return ViewModelProviders.of(this,AppViewModelFactory.getInstance()).get(UserFragmentViewModel.class);
	}


	private void checkIP(){
		final SweetAlertDialog loadingDialog =
				new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
		loadingDialog.setContentText("正在检测IP地址，请稍候!");
		// Not cancelable, so the user cannot close it while the request runs; only the posted
		// runnables dismiss it.
		loadingDialog.setCancelable(false);
		loadingDialog.show();

		final SweetAlertDialog successDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE);
		successDialog.setCancelable(false);
		successDialog.setConfirmText("确定").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog) {
				sweetAlertDialog.dismiss();
			}
		});   

		final SweetAlertDialog failureDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
		failureDialog.setCancelable(false);
		failureDialog.setConfirmText("确定").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog) {
				sweetAlertDialog.dismiss();
			}
		});

		// The dialogs are built here on the main thread; the task's callback sets their text and
		// posts their display back to it.
		Thread checkIpThread = new Thread(new IpCheckTask(this,failureDialog,loadingDialog,successDialog),"RequestIPThread");
		checkIpThread.start();

	}
}

/*
 * Base fragment that gives fragments the same dialog contract as the base activity, building every
 * SweetAlertDialog on the host activity. Only onNetworkError and onShowDialog are posted through
 * MainHandler and check for a live activity. The other popups and the progress dialog are built at
 * once on the calling thread. onViewCreated also subscribes to the view model's UiEvents: start
 * and stop requests start or stop LocalVpnService, and a prepare request runs the system VPN
 * consent check. The observers use the view's lifecycle owner, so they stop receiving events once
 * the fragment's view is destroyed.
 */
package com.calvozo.gogonetpastv.ui.base;

import android.content.Intent;
import android.graphics.Color;
import android.net.VpnService;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.Observer;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.calvozo.gogonetpastv.api.local_model.DialogModel;
import com.calvozo.gogonetpastv.core.vpn.LocalVpnService;
import com.calvozo.gogonetpastv.utils.MainHandler;

import me.goldze.mvvmhabit.base.AppManager;
import me.goldze.mvvmhabit.base.BaseFragment;

/**
 * Module:   CalvozoBaseFragment
 */
public abstract class CalvozoBaseFragment<V extends ViewDataBinding, VM extends CalvozoBaseViewModel> extends BaseFragment<V, VM> implements ErrorDialogListener {
    /**
     * Bound to the activity that hosted the fragment when showDialog first ran, then reused with
     * new titles. dismissDialog hides it only if it is showing.
     */
    private SweetAlertDialog loadingDialog;

    @Override
    public void dismissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog.hide();
        }
    }

    public void onError(String msg) {
        // Neither posted nor guarded: getActivity() is read at call time, so this expects the
        // fragment to be attached when called.
        final SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
        dialog.setCancelable(false);
        dialog.setContentText(msg);
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    public void onSucceed(final String info) {
        final SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE);
        dialog.setCancelable(false);
        dialog.setTitleText(info);
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onNetworkError(final int code, final String msg) {
        MainHandler.getHandler().post(new Runnable() {
            @Override
            public void run() {
                // The task may run after the fragment has detached, so a null activity or a
                // finishing one means no dialog.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    final SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
                    dialog.setCancelable(false);
                    // With code 404 and msg "not found", the content ends in Code:404 and msg:not
                    // found. Unlike the activity version, there is no title and no support line.
                    dialog.setContentText("无法连接到远程服务器！\nCode:"+code +"\nmsg:"+msg);
                    dialog.setConfirmText("确定");
                    dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            }
        });

    }

    @Override
    public void onNetworkErrorFlush(final SweetAlertDialog.OnSweetClickListener listener) {

    }



    public void onNetworkErrorExit() {
        // No title or content is set. The only button closes the dialog and then every activity
        // through AppManager.
        final SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
        dialog.setCancelable(false);
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                dialog.dismiss();
                AppManager.getAppManager().finishAllActivity();
            }
        });
        dialog.show();
    }

    /**
     * Same reuse rule as the activity. The first call creates the progress dialog with a green
     * bar, and later calls retitle and reshow it. A finishing activity gets no show.
     */
    @Override
    public void showDialog(String msg) {
        if (loadingDialog != null) {
            loadingDialog.setTitleText(msg);
            if (!getActivity().isFinishing()) {
                loadingDialog.show();
            }

        } else {
            loadingDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
            loadingDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            loadingDialog.setCancelable(false);
            loadingDialog.setTitleText(msg);
            if (!getActivity().isFinishing()) {
                loadingDialog.show();
            }
        }
    }

    @Override
    public void onWebError(final int code, final String msg) {
        final SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
        dialog.setCancelable(false);
        dialog.setContentText(msg);
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onWebErrorExit(final int code, final String msg) {
        // Unlike the activity version, msg is the content text and no button text is set. Pressing
        // the button still closes every activity.
        final SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
        dialog.setCancelable(false);
        dialog.setContentText(msg);
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                dialog.dismiss();
                AppManager.getAppManager().finishAllActivity();
            }
        });
        dialog.show();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewModel.getUiEvents().getStartVpnEvent().observe(getViewLifecycleOwner(), new Observer<Void>() {
            @Override
            public void onChanged(@Nullable Void aVoid) {
                // On Android 8.0 (API 26) and later, startForegroundService is needed to start a
                // service outside the foreground, and such a service has to call startForeground
                // soon after it starts. Older versions use startService.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    getActivity().startForegroundService(new Intent(getActivity(),LocalVpnService.class));
                }else{
                    getActivity().startService(new Intent(getActivity(),LocalVpnService.class));
                }
            }
        });

        viewModel.getUiEvents().getStopVpnEvent().observe(getViewLifecycleOwner(), new Observer<Void>() {
            @Override
            public void onChanged(@Nullable Void aVoid) {
                // Targets the same LocalVpnService component that the start observer launched.
                getActivity().stopService(new Intent(getActivity(),LocalVpnService.class));
            }
        });


        //请求VPN授权，已授权则直接回调就绪
        viewModel.getUiEvents().getVpnPrepareEvent().observe(getViewLifecycleOwner(), new Observer<CalvozoBaseViewModel.VpnReadyCallback>() {
            @Override
            public void onChanged(@Nullable CalvozoBaseViewModel.VpnReadyCallback vpnReadyCallback) {
                // VpnService.prepare returns an Intent while the user has not yet granted VPN
                // consent. The consent screen is started on the host activity with request code
                // 1985, so its result goes to the activity's onActivityResult. In that case the
                // callback is not called here.
                Intent intent = VpnService.prepare(getActivity());
                if (intent == null) {
                    vpnReadyCallback.onReady();
                } else {
                    getActivity().startActivityForResult(intent, 1985);
                }
            }
        });
    }

    @Override
    public void onShowDialog(final DialogModel dialogModel) {
        MainHandler.getHandler().post(new Runnable() {
            @Override
            public void run() {
                // Same as the activity version, with an extra null check because the fragment may
                // be detached when the task runs.
                if(getActivity()!=null&& !getActivity().isFinishing()) {
                    final SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), dialogModel.getAlertType());
                    dialog.setTitle(dialogModel.getTitle());
                    dialog.setContentText(dialogModel.getContent());
                    dialog.setConfirmText(dialogModel.getConfirmText());
                    dialog.setCancelable(false);
                    dialog.setConfirmClickListener(dialogModel.getConfirmLinster());
                    dialog.setCancelText(dialogModel.getCancelText());
                    dialog.setCancelClickListener(dialogModel.getCancelLinster());
                    dialog.show();
                }
            }
        });
    }
}

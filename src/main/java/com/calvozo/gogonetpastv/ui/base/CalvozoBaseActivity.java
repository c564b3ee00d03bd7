/*
 * Base activity that shows the app's alert and progress dialogs with SweetAlertDialog and fulfils
 * ErrorDialogListener. Every popup method except showDialog and dismissDialog posts its work
 * through MainHandler's handler. It then skips the dialog if the activity is finishing when that
 * task runs. Each popup builds a fresh dialog that cannot be cancelled, while the progress dialog
 * is a single instance kept in loadingDialog and shared by showDialog and dismissDialog. Both exit
 * variants close every activity through AppManager once their button is pressed.
 */
package com.calvozo.gogonetpastv.ui.base;

import android.graphics.Color;
import android.os.Bundle;

import androidx.databinding.ViewDataBinding;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.calvozo.gogonetpastv.api.local_model.DialogModel;
import com.calvozo.gogonetpastv.utils.MainHandler;

import me.goldze.mvvmhabit.base.AppManager;
import me.goldze.mvvmhabit.base.BaseActivity;
import me.goldze.mvvmhabit.base.BaseViewModel;

/**
 * Module:   CalvozoBaseActivity
 */
public abstract class CalvozoBaseActivity<V extends ViewDataBinding, VM extends BaseViewModel> extends BaseActivity<V, VM>  implements ErrorDialogListener {
    /**
     * Created on the first showDialog call and then kept. Later calls only change its title, so at
     * most one progress dialog exists per activity.
     */
    private SweetAlertDialog loadingDialog;

    /**
     * Does nothing before showDialog has created the dialog, or when it is already hidden, so
     * extra calls are harmless.
     */
    @Override
    public void dismissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog.hide();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void onError(final String msg) {
        // Posted through MainHandler's handler, so the dialog is built on that handler's thread
        // whatever thread calls this.
        MainHandler.getHandler().post(new Runnable() {
            @Override
            public void run() {
                // Checked when the posted task runs, not when it was posted, so a call made just
                // before the activity closes shows nothing.
                if (!isFinishing()) {
                    final SweetAlertDialog dialog = new SweetAlertDialog(CalvozoBaseActivity.this, SweetAlertDialog.ERROR_TYPE);
                    dialog.setCancelable(false);
                    // msg goes into the content line, and no title is set.
                    dialog.setContentText(msg);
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

    public void onSucceed(final String info) {
        MainHandler.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    final SweetAlertDialog dialog = new SweetAlertDialog(CalvozoBaseActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                    dialog.setCancelable(false);
                    // Unlike onError, the text goes into the title.
                    dialog.setTitleText(info);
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
    public void onResume() {
        super.onResume();
    }

    /**
     * All text and both button listeners come from the model. Closing the dialog from either
     * button is therefore left to the model's listeners, since nothing else here dismisses it.
     */
    @Override
    public void onShowDialog(final DialogModel dialogModel) {
        MainHandler.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    final SweetAlertDialog dialog = new SweetAlertDialog(CalvozoBaseActivity.this, dialogModel.getAlertType());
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

    @Override
    public void onNetworkError(final int code, final String msg) {
        MainHandler.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    final SweetAlertDialog dialog = new SweetAlertDialog(CalvozoBaseActivity.this, SweetAlertDialog.ERROR_TYPE);
                    dialog.setTitleText("请求接口错误");
                    // With code 500 and msg "timeout", the content reads the fixed
                    // connection-failure line, then Code:500, then msg:timeout, then a line asking
                    // the user to contact support.
                    dialog.setContentText("无法连接到远程服务器！\nCode:"+code +"\nmsg:"+msg+"\n" +
                            "请联系客服处理！");
                    dialog.setConfirmText("确定");
                    dialog.setCancelable(false);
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

    /**
     * The caller's listener is the only handler on the refresh button, and the dialog cannot be
     * cancelled. That listener therefore decides whether and when the dialog closes.
     */
    @Override
    public void onNetworkErrorFlush(final SweetAlertDialog.OnSweetClickListener listener) {
        MainHandler.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    final SweetAlertDialog dialog = new SweetAlertDialog(CalvozoBaseActivity.this, SweetAlertDialog.ERROR_TYPE);
                    dialog.setTitle("无法连接到服务器！\n请检查您的网络设置！");
                    dialog.setConfirmText("刷新");
                    dialog.setCancelable(false);
                    dialog.setConfirmClickListener(listener);
                    dialog.show();
                }
            }
        });

    }

    /**
     * The confirm listener dismisses the dialog before AppManager.getAppManager().finishAllActivity() runs.
     */
    public void onNetworkErrorExit() {
        MainHandler.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    // This dialog sets no title or content text, only its button behaviour.
                    final SweetAlertDialog dialog = new SweetAlertDialog(CalvozoBaseActivity.this, SweetAlertDialog.ERROR_TYPE);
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
            }
        });

    }

    /**
     * Runs directly on the calling thread, not through MainHandler. The first call builds a
     * progress dialog with a green bar, and later calls reuse it with the new title. If the
     * activity is finishing, the dialog is still created or retitled but not shown.
     */
    @Override
    public void showDialog(String msg) {
        if (loadingDialog != null) {
            loadingDialog.setTitleText(msg);
            if (!isFinishing()) {
                loadingDialog.show();
            }

        } else {
            loadingDialog = new SweetAlertDialog(CalvozoBaseActivity.this, SweetAlertDialog.PROGRESS_TYPE);
            loadingDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            loadingDialog.setCancelable(false);
            loadingDialog.setTitleText(msg);
            if (!isFinishing()) {
                loadingDialog.show();
            }

        }
    }

    @Override
    public void onWebError(final int code, final String msg) {
        MainHandler.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    // Same layout as onError: msg as content, with one button that only closes the
                    // dialog.
                    final SweetAlertDialog dialog = new SweetAlertDialog(CalvozoBaseActivity.this, SweetAlertDialog.ERROR_TYPE);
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
            }
        });

    }

    /**
     * msg becomes the title. The only button dismisses the dialog and then calls
     * AppManager.getAppManager().finishAllActivity(), so there is no way to close the dialog alone.
     */
    @Override
    public void onWebErrorExit(final int code, final String msg) {
        MainHandler.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    final SweetAlertDialog dialog = new SweetAlertDialog(CalvozoBaseActivity.this, SweetAlertDialog.ERROR_TYPE);
                    dialog.setCancelable(false);
                    dialog.setTitle(msg);
                    // The button text means closing the app, which matches what its listener does.
                    dialog.setConfirmText("关闭应用");
                    dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            dialog.dismiss();
                            AppManager.getAppManager().finishAllActivity();
                        }
                    });
                    dialog.show();
                }
            }
        });


    }
}

package com.calvozo.gogonetpastv.ui.base;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.calvozo.gogonetpastv.api.local_model.DialogModel;

/**
 * Module:   公共错误显示
 */
public interface ErrorDialogListener {

    /**
     * Implemented by CalvozoBaseActivity and CalvozoBaseFragment. In the fragment, onNetworkErrorFlush
     * does nothing.
     */
    void onNetworkError(int code, String msg);
    void onWebError(int code, String msg);
    void onWebErrorExit(int code, String msg);
    void onNetworkErrorFlush(SweetAlertDialog.OnSweetClickListener listener);
    void onShowDialog(DialogModel dialogModel);


}

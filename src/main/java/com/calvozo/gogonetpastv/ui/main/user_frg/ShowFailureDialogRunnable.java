/*
 * Runs on the main thread after a failed IP request, replacing the loading dialog with the
 * prefilled failure dialog.
 */
package com.calvozo.gogonetpastv.ui.main.user_frg;

class ShowFailureDialogRunnable implements Runnable{

    final IpResponseCallback callback;
    ShowFailureDialogRunnable(IpResponseCallback callback){
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.ipCheckTask.loadingDialog.dismiss();
        callback.ipCheckTask.failureDialog.show();
    }

}

/*
 * Runs on the main thread after an IP reply, replacing the loading dialog with the success dialog
 * holding the result.
 */
package com.calvozo.gogonetpastv.ui.main.user_frg;

class ShowSuccessDialogRunnable implements Runnable{

    final IpResponseCallback callback;
    ShowSuccessDialogRunnable(IpResponseCallback callback){
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.ipCheckTask.loadingDialog.dismiss();
        callback.ipCheckTask.successDialog.show();
    }

}

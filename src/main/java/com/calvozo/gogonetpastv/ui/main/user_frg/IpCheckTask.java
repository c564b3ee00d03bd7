/*
 * Runs off the main thread to fetch the device's public IP from the current domain's /api/ip path,
 * then hands the three dialogs to IpResponseCallback for the reply.
 */
package com.calvozo.gogonetpastv.ui.main.user_frg;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.calvozo.gogonetpastv.geo.ip.IpRangeChecker;
import com.calvozo.gogonetpastv.scheduler.domain.DomainDetector;

import okhttp3.OkHttpClient;
import okhttp3.Request;

class IpCheckTask implements Runnable {



    final SweetAlertDialog failureDialog;
    final SweetAlertDialog loadingDialog;
    final SweetAlertDialog successDialog;

    IpCheckTask(UserFragment userFragment,SweetAlertDialog failureDialog,SweetAlertDialog loadingDialog,SweetAlertDialog successDialog){
        this.failureDialog = failureDialog;
        this.loadingDialog = loadingDialog;
        this.successDialog = successDialog;
    }

    @Override
    public void run() {
        IpRangeChecker.init();
        String url = DomainDetector.domain + "/api/ip";
        Request request = new Request.Builder().url(url).get().build();
        OkHttpClient client = new OkHttpClient();
        // enqueue returns at once, so this thread ends here and the reply arrives later on an
        // OkHttp thread.
        client.newCall(request).enqueue(new IpResponseCallback(this));
    }
}

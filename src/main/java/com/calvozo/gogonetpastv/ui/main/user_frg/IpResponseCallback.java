/*
 * Handles the IP lookup reply on an OkHttp thread. It writes the outcome into one dialog's text
 * there, then posts a runnable to the main thread that swaps the loading dialog for that dialog.
 */
package com.calvozo.gogonetpastv.ui.main.user_frg;

import com.calvozo.gogonetpastv.core.vpn.util.IpUtils;
import com.calvozo.gogonetpastv.geo.ip.IpRangeChecker;
import com.calvozo.gogonetpastv.utils.DeviceUtils;
import com.calvozo.gogonetpastv.utils.MainHandler;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class IpResponseCallback implements Callback {

    final IpCheckTask ipCheckTask;

    IpResponseCallback(IpCheckTask ipCheckTask){
        this.ipCheckTask = ipCheckTask;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        ipCheckTask.failureDialog.setContentText("获取IP地址信息失败");
        MainHandler.getHandler().post(new ShowFailureDialogRunnable(this));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        String rawIp = response.body().string();
        Pattern p = Pattern.compile("\\s*|\t|\r|\n");
        Matcher m = p.matcher(rawIp);
        rawIp = m.replaceAll("");
        if(DeviceUtils.isValidIp(rawIp)){
            // Masking keeps only the low 32 bits, so the value passed lies between 0 and
            // 4294967295.
            boolean isChinaIp = IpRangeChecker.isChinaIp(IpUtils.ipToLong(rawIp) & 0xFFFFFFFFL);
            if(isChinaIp){
                ipCheckTask.successDialog.setContentText("中国大陆IP:\n"+rawIp);
            }else{
                ipCheckTask.successDialog.setContentText("非中国大陆IP:\n"+rawIp);
            }
        }else{
            ipCheckTask.successDialog.setContentText("非法IP:\n"+rawIp);
        }
        // All three outcomes, an invalid address included, are shown in the success dialog.
        MainHandler.getHandler().post(new ShowSuccessDialogRunnable(this));
    }

}

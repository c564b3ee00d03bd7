/*
 * Feeds IpResponseCallback hand-built HTTP 200 responses and reads the content text it sets on the
 * success dialog. This checks how the body is classed as a mainland, non-mainland or invalid
 * address.
 */
package com.calvozo.gogonetpastv.ui.main.user_frg;

import static org.junit.Assert.assertEquals;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.calvozo.gogonetpastv.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class IpResponseCallbackTest extends AppTestBase {

    private String classify(String body) throws Exception {
        SweetAlertDialog success = new SweetAlertDialog(RuntimeEnvironment.getApplication());
        // Only the success dialog is given. The callback writes its result there, and the null
        // call is never needed.
        IpCheckTask task = new IpCheckTask(null, null, null, success);
        // The IP ranges are loaded before each classification.
        com.calvozo.gogonetpastv.geo.ip.IpRangeChecker.init();
        Response response = new Response.Builder().request(new Request.Builder().url("http://127.0.0.1/api/ip").build())
                .protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(MediaType.parse("text/plain"), body)).build();
        new IpResponseCallback(task).onResponse(null, response);
        return success.getContentText();
    }

    @Test
    public void theAddressIsChinaNotChinaOrInvalid() throws Exception {
        // The trailing newline is gone from the result, so the body is trimmed before it is
        // checked.
        assertEquals("中国大陆IP:\n114.114.114.114", classify("114.114.114.114\n"));
        assertEquals("非中国大陆IP:\n203.0.113.7", classify("203.0.113.7"));
        assertEquals("非法IP:\n<html>", classify("<html>"));
    }
}

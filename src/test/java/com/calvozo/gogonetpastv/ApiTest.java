/*
 * Checks the app's API client and its domain detector against the local API server that
 * AppTestBase starts. One test calls each endpoint once and asserts the reply's code or a data
 * field; the other two give the detector a host list through AppDriver.useHosts and read which
 * domain it settles on. Each test gets a fresh AppDriver, so settings start with the live server's
 * URL as the only host.
 */
package com.calvozo.gogonetpastv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.calvozo.gogonetpastv.api.model.BaseResponse;
import com.calvozo.gogonetpastv.api.model.check_version.CheckVersionRequeset;
import com.calvozo.gogonetpastv.api.model.debug.DebugRequest;
import com.calvozo.gogonetpastv.api.model.end.EndRequest;
import com.calvozo.gogonetpastv.api.model.heartbeat.HeartBeatRequest;
import com.calvozo.gogonetpastv.api.model.news.NewsRequest;
import com.calvozo.gogonetpastv.api.model.preprocess.PreprocessRequest;
import com.calvozo.gogonetpastv.api.model.qr_token.QrTokenData;
import com.calvozo.gogonetpastv.api.model.qr_token.QrTokenRequest;
import com.calvozo.gogonetpastv.api.model.start.StartRequest;
import com.calvozo.gogonetpastv.api.model.token_login.TokenLoginRequest;
import com.calvozo.gogonetpastv.api.model.tvlogin.TvLoginRequest;
import com.calvozo.gogonetpastv.data.ApiService;
import com.calvozo.gogonetpastv.data.AppSingletons;
import com.calvozo.gogonetpastv.scheduler.domain.DomainDetectionCallback;
import com.calvozo.gogonetpastv.scheduler.domain.DomainDetector;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicReference;

public class ApiTest extends AppTestBase {

    @Test
    public void everyCallGetsAReplyComputedFromItsEncryptedRequest() {
        // blockingFirst waits for the first reply, so each call finishes on the test thread before
        // the next one is sent.
        ApiService api = AppSingletons.getApiService();
        BaseResponse<QrTokenData> qr = api.qrTokenLogin(new QrTokenRequest()).blockingFirst();
        assertEquals(0, qr.getCode());
        // The token in the reply must be the one the server now holds as current, which
        // AppDriver.confirmQrToken later sends back.
        assertEquals(app.api.currentQrToken(), qr.getData().getQr_token());
        TvLoginRequest poll = new TvLoginRequest();
        poll.setQr_token(qr.getData().getQr_token());
        // The token is polled before any phone has confirmed it.
        assertEquals("not scanned yet", 3101, api.tvLogin(poll).blockingFirst().getCode());
        // The request carries no token, and the expected reply code is 3105.
        assertEquals(3105, api.tokenLogin(new TokenLoginRequest()).blockingFirst().getCode());
        PreprocessRequest preprocess = new PreprocessRequest();
        // The server answers 1.0.0 as not the newest version and 1.1.0 as the newest.
        preprocess.setClient_version("1.0.0");
        assertFalse(api.preprocess(preprocess).blockingFirst().getData().getVersion().getIs_newest());
        CheckVersionRequeset check = new CheckVersionRequeset();
        check.setClient_version("1.1.0");
        assertTrue(api.checkVersion(check).blockingFirst().getData().getVersion().getIs_newest());
        assertNotNull(api.getNews(new NewsRequest()).blockingFirst().getData().getNotices());
        assertEquals(0, api.debug(new DebugRequest()).blockingFirst().getCode());
        StartRequest start = new StartRequest();
        // BOB_EXPIRED is uid 10002 from AppTestBase; the server answers its start with 3147.
        start.setUid(BOB_EXPIRED);
        assertEquals(3147, api.start(start).blockingFirst().getCode());
        // No start has succeeded in this test, so heart-beat and end both get 3130.
        assertEquals("no session", 3130, api.heartBeat(new HeartBeatRequest()).blockingFirst().getCode());
        assertEquals(3130, api.end(new EndRequest()).blockingFirst().getCode());
    }

    /**
     * Runs one detection and blocks until a callback fills result; it returns the found domain,
     * "none", or null if neither callback came within 20 s.
     */
    private String detect() {
        // An AtomicReference lets the callback set the value wherever it runs, while null means no
        // answer yet.
        AtomicReference<String> result = new AtomicReference<>();
        DomainDetector.getInstance().detect(new DomainDetectionCallback() {
            @Override
            public void onDomainFound() {
                result.set(DomainDetector.domain);
            }

            @Override
            public void onAllDomainsFailed() {
                result.set("none");
            }
        });
        // waitFor pumps the main looper and lets real time pass, so callbacks posted to either can
        // run.
        app.waitFor(() -> result.get() != null, 20000);
        return result.get();
    }

    @Test
    public void detectionPicksTheHostThatAnswers() {
        // The dead host comes first, and useHosts also saves it as the current domain.
        AppDriver.useHosts(LoginTest.DEAD_HOST, app.api.url());
        assertEquals(app.api.url(), detect());
        // The settings held the dead host before detection, so this shows the detector saved the
        // host that answered.
        assertEquals(app.api.url(), AppSingletons.getSettings().getApiDomain());
    }

    @Test
    public void detectionWithEveryHostDownSaysSo() {
        // With no host that answers, only onAllDomainsFailed can fill the result.
        AppDriver.useHosts(LoginTest.DEAD_HOST);
        assertEquals("none", detect());
    }
}

/*
 * Drives the TV login screen as a remote user would, through AppDriver: OK asks for a QR token,
 * the screen polls the server, and a phone confirmation made with confirmQrToken opens the main
 * screen. Other tests cover the token's expiry after the countdown, login with a saved token on
 * restart, clearing a token the server refuses or cannot reach, the QR shown for each focused
 * button, and exit by pressing back twice. Checks read the server's request log, the settings
 * saved in AppSingletons, and the screens and texts AppDriver reports. DEAD_HOST is also used by
 * ApiTest and SpeedupTest.
 */
package com.calvozo.gogonetpastv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.calvozo.gogonetpastv.data.AppSingletons;
import com.calvozo.gogonetpastv.ui.login.LoginActivity;
import com.calvozo.gogonetpastv.ui.main.MainActivity;

import org.junit.Test;

import java.time.Duration;
import java.util.Collections;

public class LoginTest extends AppTestBase {

    /** Nothing listens on port 9 (discard) of this loopback address: a host that is down. */
    static final String DEAD_HOST = "http://127.0.0.2:9";

    /**
     * This takes the first ImageView in the front screen's view tree, so the QR image must come
     * before any other ImageView.
     */
    private ImageView qrImage() {
        return app.find(ImageView.class);
    }

    /**
     * This counts only log entries equal to the whole path.
     */
    private int count(String path) {
        return Collections.frequency(app.api.requestLog(), path);
    }

    @Test
    public void qrLoginOpensTheMainScreenOnceThePhoneConfirms() throws Exception {
        // OK goes to the button that has focus at launch, and the test expects that press to ask
        // for a QR token.
        app.launch().key("ok");
        assertTrue(app.waitFor(() -> ((BitmapDrawable) qrImage().getDrawable()).getBitmap() != null, 5000));
        String token = app.api.currentQrToken();
        assertEquals(token, AppSingletons.getSettings().getLoginQrToken());
        // At least two polls must reach the server while no phone has confirmed.
        assertTrue("polls while waiting", app.waitFor(() -> count("/api/tv/user/login") >= 2, 8000));
        assertTrue(app.front() instanceof LoginActivity);

        // The server's decrypted JSON reply must carry code 0.
        assertTrue(app.confirmQrToken(ALICE).contains("\"code\":0"));
        assertTrue(app.waitFor(() -> app.front() instanceof MainActivity, 8000));
        assertEquals("Alice", AppSingletons.getSettings().getUserInfo().getNickname());
        assertNotNull(AppSingletons.getSettings().getLoginToken());
        assertNotNull(AppSingletons.getSettings().getEntranceInfo());
        // Polling never asks for a new token: one request covers the whole login.
        assertEquals(1, count("/api/tv/user/get-login-qr-token"));
    }

    @Test
    public void theCountDownsEndExpiresTheQrToken() {
        app.launch().key("ok");
        // Only the fake main-looper clock moves by 61 s below, so the countdown's end comes from
        // that clock.
        assertTrue(app.waitFor(() -> AppSingletons.getSettings().getLoginQrToken() != null, 5000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertNull(AppSingletons.getSettings().getLoginQrToken());
        int polls = count("/api/tv/user/login");
        // The condition never holds, so this call only lets 2 s pass while pumping, and the poll
        // count must not grow.
        app.waitFor(() -> false, 2000);
        assertEquals("no polling without a token", polls, count("/api/tv/user/login"));
    }

    @Test
    public void aSavedTokenLogsInWithoutAScan() throws Exception {
        // restart reloads the settings the login saved, so the saved token is sent to token-login
        // with no QR step.
        app.loginByQr(ALICE).restart();
        assertTrue(app.waitFor(() -> app.front() instanceof MainActivity && app.screenCount() == 1, 8000));
        assertTrue(app.api.requestLog().contains("/api/common/user/token-login"));
    }

    @Test
    public void aRefusedTokenIsClearedAndTheQrLoginShows() throws Exception {
        app.loginByQr(ALICE);
        // The server does not know this token, so token-login refuses it.
        AppSingletons.getSettings().setLoginToken("forged");
        app.restart();
        // Two screens are expected: the launched main screen with the login screen on top of it.
        assertTrue(app.waitFor(() -> app.front() instanceof LoginActivity && app.screenCount() == 2
                && AppSingletons.getSettings().getLoginToken() == null, 8000));
        assertTrue(app.api.requestLog().contains("/api/common/user/token-login"));
    }

    @Test
    public void aNetworkErrorClearsTheToken() throws Exception {
        app.loginByQr(ALICE);
        // closeScreens keeps the settings object, so the saved token survives into this launch.
        app.closeScreens();
        AppDriver.useHosts(DEAD_HOST);
        app.launch();
        assertTrue(app.waitFor(() -> AppSingletons.getSettings().getLoginToken() == null, 20000));
        assertTrue(app.waitFor(() -> app.front() instanceof MainActivity && app.screenCount() == 1, 5000));
    }

    @Test
    public void aFailedQrRequestShowsTheNetworkError() {
        // The only host is dead before launch, so the QR token request fails.
        AppDriver.useHosts(DEAD_HOST);
        app.launch().key("ok");
        assertTrue(app.waitFor(() -> app.dialog() != null, 20000));
        assertTrue(app.texts().toString(), app.texts().contains("请求接口错误"));
    }

    @Test
    public void focusOnEachButtonShowsItsQr() {
        // Right moves focus to the first button beside the login button, which shows its own hint
        // text and a QR image.
        app.launch().key("right");
        assertTrue(app.texts().contains("使用QQ扫描上方二维码加入QQ群！"));
        assertNotNull(((BitmapDrawable) qrImage().getDrawable()).getBitmap());
        app.key("right");
        assertTrue(app.texts().contains("使用浏览器扫描上方二维码，下载ACME加速器！"));
        // Two lefts go back past the middle button to the login button; no token was requested, so
        // its image has no bitmap.
        app.key("left");
        app.key("left");
        assertTrue(app.texts().contains("使用ACME加速器APP扫描上方二维码登录！"));
        assertNull("no token yet", ((BitmapDrawable) qrImage().getDrawable()).getBitmap());
    }

    @Test
    public void backTwiceWithinTwoSecondsExitsAndEndsThePolling() {
        // The first back shows a toast, which texts() reports once with the "toast: " prefix.
        app.launch().key("back");
        assertTrue(app.texts().contains("toast: 再按一次退出应用"));
        assertTrue(app.front() instanceof LoginActivity);
        assertTrue(pollTimerRuns());
        // This second back comes with no fake time passing, so it falls within the two seconds and
        // closes the app.
        app.key("back");
        assertNull(app.front());
        assertTrue("the poll timer ends with the screen", app.waitFor(() -> !pollTimerRuns(), 3000));
    }

    /** The QR poll is the app's only java.util.Timer, whose thread is named Timer-n. */
    private static boolean pollTimerRuns() {
        // This scans every live thread in the JVM.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("Timer-")) return true;
        }
        return false;
    }
}

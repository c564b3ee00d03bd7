/*
 * Tests the main screen's speed-up button after a QR login: the VPN consent, the start request,
 * the tunnel settings it saves, the heart-beat, stopping, and the dialogs for each kind of
 * failure. Most tests call ShadowVpnService.setPrepareResult(null) so the app finds consent
 * already given. The first test leaves it unset, waits for the consent intent, and accepts it with
 * acceptVpnConsent. started() judges success by the latest toast together with
 * LocalVpnService.isRunning. The server's answers are steered through its host list, its tunnel
 * port and the uid the app sends.
 */
package com.calvozo.gogonetpastv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.calvozo.gogonetpastv.api.model.login.logindata.UserInfo;
import com.calvozo.gogonetpastv.api.model.start.StartRequest;
import com.calvozo.gogonetpastv.core.model.ProxyConfig;
import com.calvozo.gogonetpastv.core.vpn.LocalVpnService;
import com.calvozo.gogonetpastv.data.AppSingletons;
import com.calvozo.gogonetpastv.data.PreferenceStore;
import com.calvozo.gogonetpastv.service.HeartBeatService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

import java.util.Collections;

public class SpeedupTest extends AppTestBase {

    /** Logs in, moves down to the speed-up button and presses OK, the VPN consent already given. */
    private void startSpeedup(int uid) throws Exception {
        // A null prepare result makes VpnService.prepare report consent as given, so no consent
        // screen opens.
        ShadowVpnService.setPrepareResult(null);
        // After login, down moves the focus from its starting view to the speed-up button.
        app.loginByQr(uid).key("down");
        app.key("ok");
    }

    /**
     * Both must hold: the success toast was the latest one shown, and the VPN service reports it
     * is running.
     */
    private boolean started() {
        return "加速成功!".equals(ShadowToast.getTextOfLatestToast()) && LocalVpnService.isRunning;
    }

    /**
     * texts() also marks the latest toast as seen, so calling this can hide that toast from a
     * later texts() call.
     */
    private boolean dialogSays(String text) {
        return app.dialog() != null && app.texts().toString().contains(text);
    }

    private int starts() {
        return Collections.frequency(app.api.requestLog(), "/api/common/v5/start");
    }

    @Test
    public void okStartsTheSpeedupAfterConsentAndOkAgainStopsIt() throws Exception {
        app.loginByQr(ALICE).key("down");
        app.key("ok");
        // The consent intent has no component, so pump stores it in otherIntents and opens no
        // screen for it.
        assertTrue("VPN consent asked", app.waitFor(() -> !app.otherIntents.isEmpty(), 3000));
        app.acceptVpnConsent();
        // acceptVpnConsent returns RESULT_OK to the front screen, and that lets the start go on.
        assertTrue(app.waitFor(this::started, 20000));
        assertTrue(app.waitFor(() -> app.api.requestLog().contains("/api/common/user/heart-beat"), 5000));
        assertTrue(HeartBeatService.isRunning);
        PreferenceStore settings = AppSingletons.getSettings();
        ProxyConfig config = settings.getProxyConfig();
        // The tunnel port in the saved config must equal the tunnel server's port, which AppDriver
        // passed to the API server.
        assertEquals(app.tunnel.port(), config.getMovices_tunnel().getPort());
        assertTrue("the API host stays out of the tunnel", settings.getProxyRule().getBlack_list()
                .get(settings.getProxyRule().getBlack_list().size() - 1).getHost().contains("127.0.0.1"));
        assertEquals(config.getMovices_tunnel().getPid(), settings.getPid());
        assertTrue(app.texts().contains("正在加速 100%"));

        // A second OK stops the speed-up: the app sends end, both running flags clear, the service
        // instance is dropped, and the button hint comes back.
        app.key("ok");
        assertTrue(app.waitFor(() -> app.api.requestLog().contains("/api/common/user/end"), 5000));
        assertFalse(LocalVpnService.isRunning);
        assertFalse(HeartBeatService.isRunning);
        assertNull("the VPN service is gone", LocalVpnService.instance);
        assertTrue(app.texts().contains("按OK键开始加速"));
    }

    @Test
    public void withoutNetworkNoStartIsSent() throws Exception {
        app.loginByQr(ALICE);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the app must show its network-check dialog and send no
        // start request.
        shadowOf(cm).setActiveNetworkInfo(null);
        ShadowVpnService.setPrepareResult(null);
        app.key("down");
        app.key("ok");
        assertTrue(app.waitFor(() -> dialogSays("请检查网络设置后再试"), 5000));
        assertEquals(0, starts());
    }

    @Test
    public void aTimeoutFindsAnotherHostAndRetries() throws Exception {
        app.loginByQr(ALICE);
        // The dead host is now the current domain, so the start times out there.
        AppDriver.useHosts(LoginTest.DEAD_HOST, app.api.url());
        app.key("down");
        ShadowVpnService.setPrepareResult(null);
        app.key("ok");
        assertTrue(app.waitFor(this::started, 30000));
        // The host request reaching the live server shows a new host was looked up before the
        // retry.
        assertTrue(app.api.requestLog().contains("/api/common/host"));
        assertEquals(app.api.url(), AppSingletons.getSettings().getApiDomain());
    }

    @Test
    public void allHostsDownEndsInTheNetworkError() throws Exception {
        app.loginByQr(ALICE);
        // With only the dead host, the start fails and the dialog shows code 4000.
        AppDriver.useHosts(LoginTest.DEAD_HOST);
        app.key("down");
        ShadowVpnService.setPrepareResult(null);
        app.key("ok");
        assertTrue(app.waitFor(() -> dialogSays("Code:4000"), 30000));
        assertFalse(LocalVpnService.isRunning);
        assertTrue(app.texts().contains("按OK键开始加速"));
    }

    @Test
    public void newEntrancesAreSavedAndTheStartRepeated() throws Exception {
        app.loginByQr(ALICE);
        String oldKey = AppSingletons.getSettings().getEntranceInfoKey();
        // The server now reports a different tunnel port, so the entrance info saved at login no
        // longer matches what it sends.
        app.api.setTunnelPort(app.tunnel.port() + 1);
        app.key("down");
        ShadowVpnService.setPrepareResult(null);
        app.key("ok");
        assertTrue(app.waitFor(this::started, 30000));
        // Two starts means the app saved the new entrances and sent start again with them.
        assertEquals(2, starts());
        assertFalse(oldKey.equals(AppSingletons.getSettings().getEntranceInfoKey()));
    }

    @Test
    public void anExpiredAccountGetsTheExpiredDialog() throws Exception {
        // The server's accounts file holds BOB_EXPIRED as an expired account.
        startSpeedup(BOB_EXPIRED);
        assertTrue(app.waitFor(() -> dialogSays("您的会员已到期"), 20000));
        assertFalse(LocalVpnService.isRunning);
    }

    @Test
    public void anotherDeviceTakingOverGetsTheKickedDialog() throws Exception {
        startSpeedup(ALICE);
        assertTrue(app.waitFor(this::started, 20000));
        // This OK stops the running speed-up before the other device starts.
        app.key("ok");
        StartRequest other = new StartRequest();
        other.setUid(ALICE);
        // A different mac with the same uid and the current keys makes the server see a start from
        // a second device.
        other.setMac("another-device");
        other.setKey_entrance_info(AppSingletons.getSettings().getEntranceInfoKey());
        other.setKey_group_info(AppSingletons.getSettings().getGroupInfoKey());
        assertTrue(app.post("/api/common/v5/start", other).contains("\"code\":0"));
        // OK starts again, and the test expects the dialog saying another device has taken over.
        app.key("ok");
        assertTrue(app.waitFor(() -> dialogSays("已在其他设备上开启加速"), 20000));
        assertFalse(LocalVpnService.isRunning);
    }

    @Test
    public void anyOtherCodeShowsTheServersMessage() throws Exception {
        app.loginByQr(ALICE);
        UserInfo unknown = AppSingletons.getSettings().getUserInfo();
        // uid 99999 is not in the server's accounts, so the start gets a code that none of the
        // other cases match, and its message is shown in a dialog.
        unknown.setUid(99999);
        AppSingletons.getSettings().setUserInfo(unknown);
        ShadowVpnService.setPrepareResult(null);
        app.key("down");
        app.key("ok");
        assertTrue(app.waitFor(() -> dialogSays("用户不存在"), 20000));
        assertFalse(LocalVpnService.isRunning);
    }
}

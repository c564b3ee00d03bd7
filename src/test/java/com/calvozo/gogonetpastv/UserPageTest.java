/*
 * Tests the user page of the main screen, reached by a QR login and a right key, and what its
 * entries do. The tests cover the expiry label and its colour, logout, the version check across
 * channel and version cases, the IP check's success and failure, the help page, QR codes that
 * follow focus, and filtering of the local app list. Every test works through the shared AppDriver
 * `app` and its API request log. Several tests read and change the settings from AppSingletons
 * directly to steer what the page does next.
 */
package com.calvozo.gogonetpastv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvozo.gogonetpastv.api.model.preprocess.Version;
import com.calvozo.gogonetpastv.api.model.proxy_app.AppInfoModel;
import com.calvozo.gogonetpastv.app.LocalAppManager;
import com.calvozo.gogonetpastv.core.model.ProxyAppModel;
import com.calvozo.gogonetpastv.core.model.ProxyRule;
import com.calvozo.gogonetpastv.core.vpn.LocalVpnService;
import com.calvozo.gogonetpastv.data.AppSingletons;
import com.calvozo.gogonetpastv.service.HeartBeatService;
import com.calvozo.gogonetpastv.ui.login.LoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import me.goldze.mvvmhabit.base.ContainerActivity;

public class UserPageTest extends AppTestBase {

    private void openUserPage(int uid) throws Exception {
        // The result of waitFor is ignored, so a page that is slow to render shows up as a failed
        // assertion later in the test.
        app.loginByQr(uid).key("right");
        app.waitFor(() -> app.texts().contains("检查更新"), 3000);
    }

    private static int labelColor(CharSequence text) {
        // Precondition: text is a Spanned holding at least one ForegroundColorSpan. Only the first
        // span's colour is returned.
        ForegroundColorSpan[] spans = ((Spanned) text).getSpans(0, text.length(), ForegroundColorSpan.class);
        return spans[0].getForegroundColor();
    }

    private CharSequence textStartingWith(String start) {
        for (TextView view : app.findAll(TextView.class)) {
            // Hidden views are skipped, so text left on a page that is not on screen does not
            // match. Returns null when nothing matches, and callers then fail on dereference.
            if (view.isShown() && view.getText().toString().startsWith(start)) return view.getText();
        }
        return null;
    }

    @Test
    public void showsTheAccountWithAGreenLabelWhileActive() throws Exception {
        openUserPage(ALICE);
        assertTrue(app.texts().containsAll(Arrays.asList("Alice", "Annual VIP", "Demo加速器TV版  1.0.0")));
        CharSequence expiry = textStartingWith("2099-12-31");
        assertTrue(expiry.toString().endsWith("使用中"));
        // The expiry text starts with the date and ends with the status label, and the span
        // colours it. 0xFF50D467 is an opaque ARGB colour.
        assertEquals(0xFF50D467, labelColor(expiry));
    }

    @Test
    public void logoutLeavesAnExpiredAccountForTheQrLogin() throws Exception {
        openUserPage(BOB_EXPIRED);
        CharSequence expiry = textStartingWith("2020-01-31");
        assertTrue(expiry.toString().endsWith("已过期"));
        assertEquals(0xFFFF0000, labelColor(expiry));
        app.click("退出登录");
        // Logout has to leave exactly one screen, the login, within 5 s. After that the user info
        // and token are cleared and neither service is running.
        assertTrue(app.waitFor(() -> app.front() instanceof LoginActivity && app.screenCount() == 1, 5000));
        assertNull(AppSingletons.getSettings().getUserInfo());
        assertNull(AppSingletons.getSettings().getLoginToken());
        assertFalse(LocalVpnService.isRunning || HeartBeatService.isRunning);
        // After a restart the cleared state still holds: with no token the app starts at the QR
        // login again.
        app.restart();
        assertTrue(app.front() instanceof LoginActivity);
    }

    @Test
    public void versionCheckFollowsTheChannelAndTheVersions() throws Exception {
        openUserPage(ALICE);
        // This mutable PackageInfo lets the test change the installed versionName and metadata
        // below, and the app sees the change on its next check.
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        assertTrue("stored by the start", app.waitFor(() -> AppSingletons.getSettings().getVersion() != null, 5000));
        Version version = AppSingletons.getSettings().getVersion();
        assertFalse(version.getIs_newest());
        app.click("检查更新");
        // The stored version says it is not the newest, so the upgrade dialog opens with no server
        // call, as the request log shows.
        assertTrue("not newest: straight to the update", app.waitFor(() -> app.texts().contains("是否升级到1.1.0版本？"), 5000));
        assertFalse(app.api.requestLog().contains("/api/common/user/check-version"));
        app.dialog().dismiss();

        // With is_newest set locally, the app asks the server, which still offers 1.1.0.
        version.setIs_newest(true);
        AppSingletons.getSettings().setVersion(version);
        app.click("检查更新");
        assertTrue("the server knows better", app.waitFor(() -> app.texts().contains("是否升级到1.1.0版本？"), 5000));
        assertTrue(app.api.requestLog().contains("/api/common/user/check-version"));
        app.dialog().dismiss();

        // Once the installed version matches the one offered, a toast reports that the app is up
        // to date.
        info.versionName = "1.1.0";
        app.click("检查更新");
        assertTrue(app.waitFor(() -> "您已经是最新版了！".equals(ShadowToast.getTextOfLatestToast()), 5000));

        info.applicationInfo.metaData.putString("UMENG_CHANNEL", "GooglePlay");
        app.click("检查更新");
        // This is checked right after the click with no wait, so on this channel the toast is
        // shown at once.
        assertEquals("最新版本请前往Google应用商店下载！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ipCheckShowsTheAddressOrTheFailure() throws Exception {
        openUserPage(ALICE);
        app.click("IP检测");
        assertTrue(app.waitFor(() -> app.texts().contains("非中国大陆IP:\n127.0.0.1"), 5000));
        app.key("ok");
        AppDriver.useHosts(LoginTest.DEAD_HOST);
        app.click("IP检测");
        assertTrue(app.waitFor(() -> app.texts().contains("获取IP地址信息失败"), 5000));
    }

    @Test
    public void faqOpensTheHelpPage() throws Exception {
        openUserPage(ALICE);
        app.click("常见问题");
        assertTrue(app.front() instanceof ContainerActivity);
        assertTrue(app.texts().contains("常见问题"));
        assertEquals("https://www.app-help.example/article/tv-question-list",
                shadowOf(app.find(WebView.class)).getLastLoadedUrl());
        // The back control on the help page returns to the main screen.
        app.click("◀ 返回");
        assertTrue(app.front() instanceof com.calvozo.gogonetpastv.ui.main.MainActivity);
    }

    @Test
    public void focusShowsAndHidesTheQrCodes() throws Exception {
        openUserPage(ALICE);
        ImageView qr = app.findAll(ImageView.class).get(1); // the first is the speed-up animation
        // The same ImageView is checked after each focus change. Two entries give its
        // BitmapDrawable a bitmap, and the other two leave the drawable in place with a null
        // bitmap.
        app.focus("官网");
        assertNotNull(((BitmapDrawable) qr.getDrawable()).getBitmap());
        app.focus("IP检测");
        assertNull(((BitmapDrawable) qr.getDrawable()).getBitmap());
        app.focus("扫码示例");
        assertNotNull(((BitmapDrawable) qr.getDrawable()).getBitmap());
        app.focus("检查更新");
        assertNull(((BitmapDrawable) qr.getDrawable()).getBitmap());
    }

    @Test
    public void localAppsLeaveOutBlackAppsAndDropUninstalledProxyApps() {
        for (String pkg : new String[]{"tv.video.player", "tv.blocked.app"}) {
            install(pkg);
        }
        // The black list names one installed app. The saved proxy list holds one installed app and
        // one that was never installed.
        ProxyRule rule = new ProxyRule();
        rule.setBlack_app(new ArrayList<>(Collections.singletonList("tv.blocked.app")));
        AppSingletons.getSettings().setProxyRule(rule);
        AppSingletons.getSettings().setProxyApps(new ArrayList<>(Arrays.asList(
                new ProxyAppModel("Player", "tv.video.player", true), new ProxyAppModel("Gone", "tv.removed.app", true))));

        assertTrue(localPackages().contains("tv.video.player"));
        assertFalse(localPackages().contains("tv.blocked.app"));
        // After the local list is built, the saved proxy list keeps only the entry whose package
        // is installed.
        List<ProxyAppModel> saved = AppSingletons.getSettings().getProxyAppList();
        assertEquals(1, saved.size());
        assertEquals("tv.video.player", saved.get(0).getAppPkgName());

        install("tv.new.app");
        // The reload runs asynchronously, so the new package is polled for.
        LocalAppManager.getInstance().reloadLocalAppsAsync();
        assertTrue("a reload lists a new install", app.waitFor(() -> localPackages().contains("tv.new.app"), 5000));
    }

    private static void install(String pkg) {
        // Registers an activity with a MAIN/LAUNCHER filter in the shadow PackageManager, so
        // queries for launchable apps see the package.
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        ComponentName launcher = new ComponentName(pkg, pkg + ".Main");
        shadowOf(pm).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addIntentFilterForActivity(launcher, filter);
    }

    private static List<String> localPackages() {
        List<String> packages = new ArrayList<>();
        // Iterates over a snapshot made with new ArrayList, since this runs while an asynchronous
        // reload may be under way.
        for (AppInfoModel app : new ArrayList<>(LocalAppManager.getInstance().getLocalApps())) {
            packages.add(app.getAppPkgName());
        }
        return packages;
    }
}

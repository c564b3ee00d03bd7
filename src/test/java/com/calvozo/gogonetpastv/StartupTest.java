/*
 * Checks what a first start looks like and how settings persist. The first test checks two library
 * settings, launches the app and expects the QR login screen with focus on the countdown button.
 * The second checks the PreferenceStore defaults, then writes values through one instance and
 * reads them through new ones, which stand for restarts, so every instance must read the same
 * stored data.
 */
package com.calvozo.gogonetpastv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calvozo.gogonetpastv.data.PreferenceStore;
import com.calvozo.gogonetpastv.ui.login.LoginActivity;
import com.calvozo.gogonetpastv.widget.GoCountDownButton;
import com.kongzue.dialog.util.DialogSettings;

import org.junit.Test;

import java.util.Arrays;

import me.goldze.mvvmhabit.crash.CaocConfig;

public class StartupTest extends AppTestBase {

    @Test
    public void freshInstallStartsAtTheQrLogin() {
        // Checked before launch(), so these settings must already be in place before any activity
        // is created.
        assertEquals(DialogSettings.STYLE.STYLE_IOS, DialogSettings.style);
        assertEquals(2000, CaocConfig.getConfig().minTimeBetweenCrashesMs);
        app.launch();
        assertTrue(app.front() instanceof LoginActivity);
        assertTrue(app.focused() instanceof GoCountDownButton);
        // The message lists every visible text, so a failure shows what the screen held instead.
        assertTrue(app.texts().toString(), app.texts().containsAll(Arrays.asList("刷新", "QQ群", "下载APP")));
    }

    @Test
    public void settingsHaveTheirDefaultsAndOutliveARestart() {
        PreferenceStore settings = new PreferenceStore();
        assertNull(settings.getUserInfo());
        assertTrue(settings.isDoubleTunnelTips());
        assertEquals(0, settings.getSelectPath().getPath_id());
        assertEquals("Web", settings.getChannel());
        assertEquals("1.0.0", settings.getClientVersion());
        settings.setLoginToken("secret");
        settings.setWifiOpen(true);

        PreferenceStore restarted = new PreferenceStore();
        assertEquals("secret", restarted.getLoginToken());
        assertTrue(restarted.isWifiOpen());
        // Clearing the login data also clears the token, as a third fresh instance confirms.
        restarted.setLoginData(null);
        assertNull(new PreferenceStore().getLoginToken());
        assertFalse(new PreferenceStore().isCellularOpen());
    }
}

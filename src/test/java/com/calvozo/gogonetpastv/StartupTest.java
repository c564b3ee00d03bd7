package com.calvozo.gogonetpastv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calvozo.gogonetpastv.ui.login.LoginActivity;
import com.calvozo.gogonetpastv.widget.GoCountDownButton;
import com.kongzue.dialog.util.DialogSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import me.goldze.mvvmhabit.crash.CaocConfig;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void freshInstallStartsAtTheQrLogin() {
        assertEquals(DialogSettings.STYLE.STYLE_IOS, DialogSettings.style);
        assertEquals(2000, CaocConfig.getConfig().minTimeBetweenCrashesMs);
        app.launch();
        assertTrue(app.front() instanceof LoginActivity);
        assertTrue(app.focused() instanceof GoCountDownButton);
        assertTrue(app.texts().toString(), app.texts().containsAll(java.util.Arrays.asList("刷新", "QQ群", "下载APP")));
    }
}

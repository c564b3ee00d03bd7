package com.calvozo.gogonetpastv;

import com.calvozo.gogonetpastv.vpn.FakeVpnInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Each test starts from a fresh install, on a TV-sized screen, whose API host is the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi", shadows = {FakeVpnInterface.ShadowBuilder.class, FakeVpnInterface.ShadowService.class})
public abstract class AppTestBase {
    protected static final int ALICE = 10001, BOB_EXPIRED = 10002;
    protected AppDriver app;

    @Before
    public void startApp() throws Exception {
        app = new AppDriver();
    }

    @After
    public void stopApp() {
        app.stop();
    }
}

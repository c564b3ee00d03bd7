package com.calvozo.gogonetpastv;

import com.calvozo.gogonetpastv.vpn.FakeVpnInterface;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * The start command (see README): boots the app from its launcher under Robolectric against the
 * API and tunnel server stand-ins, then reads remote keys from standard input, one a line (up,
 * down, left, right, ok, back; "scan [uid]" confirms the shown QR token as the phone app would).
 * After each line it prints the screen's texts and writes target/screens/NN.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi", shadows = {FakeVpnInterface.ShadowBuilder.class, FakeVpnInterface.ShadowService.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartSession {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartSession.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void session() throws Exception {
        AppDriver app = new AppDriver().launch();
        File dir = new File("target/screens");
        dir.mkdirs();
        int n = 0;
        show(app, dir, n++, "start");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && app.front() != null) {
            line = line.trim();
            if (line.isEmpty()) continue;
            if (line.startsWith("scan")) {
                String[] parts = line.split("\\s+");
                app.confirmQrToken(parts.length > 1 ? Integer.parseInt(parts[1]) : 10001);
            } else {
                app.key(line);
            }
            // let requests and animations finish; Back needs none, so two in a row come within 2 s
            app.waitFor(() -> false, line.equals("back") ? 0 : 3000);
            if (!app.otherIntents.isEmpty()) {
                // the system's VPN consent dialog: the user accepts it
                app.acceptVpnConsent();
                app.waitFor(() -> false, 3000);
            }
            if (app.front() == null) {
                System.out.println("== " + line + ": the app has closed");
                break;
            }
            show(app, dir, n++, line);
        }
        app.stop();
    }

    private static void show(AppDriver app, File dir, int n, String what) throws Exception {
        File png = new File(dir, String.format("%02d.png", n));
        app.draw(png);
        android.view.View focused = app.focused();
        String focus = focused instanceof android.widget.TextView ? ", focus: " + ((android.widget.TextView) focused).getText() : "";
        System.out.println("== " + what + " -> " + app.front().getClass().getSimpleName() + focus + " (" + png + ")");
        for (String text : app.texts()) {
            System.out.println("   " + text.replace('\n', ' '));
        }
        System.out.flush();
    }
}

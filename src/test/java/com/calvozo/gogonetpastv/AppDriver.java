package com.calvozo.gogonetpastv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.calvozo.gogonetpastv.api.model.upload_qr_token.UploadQrTokenRequest;
import com.calvozo.gogonetpastv.core.vpn.LocalVpnService;
import com.calvozo.gogonetpastv.data.AppSingletons;
import com.calvozo.gogonetpastv.data.PreferenceStore;
import com.calvozo.gogonetpastv.scheduler.crypto.TokenCipher;
import com.calvozo.gogonetpastv.scheduler.domain.DomainDetector;
import com.calvozo.gogonetpastv.service.HeartBeatService;
import com.calvozo.gogonetpastv.stubserver.ApiServerStub;
import com.calvozo.gogonetpastv.stubserver.TunnelServerStub;
import com.calvozo.gogonetpastv.ui.main.MainActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Runs the app as a user with a remote would, against the API and tunnel server stand-ins: starts
 * it from the launcher, follows the screens it opens, sends remote keys, reads the screen's texts
 * and draws it. Used by the tests and the start command.
 */
public class AppDriver {
    public final ApiServerStub api;
    public final TunnelServerStub tunnel;
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    public final List<Intent> otherIntents = new ArrayList<>();

    /**
     * Fresh settings pointing the app at the stand-ins (the settings a new install has, but for
     * the API host), as the app's start would read them.
     */
    public AppDriver() throws Exception {
        // a TV has no touch screen: focus moves by the remote's keys
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        tunnel = TunnelServerStub.start(0);
        api = ApiServerStub.start(0, new File("stubs/servers-data/accounts.txt"));
        api.setTunnelPort(tunnel.port());
        setSettings(new PreferenceStore());
        useHosts(api.url());
    }

    private static void setSettings(PreferenceStore store) throws ReflectiveOperationException {
        Field settings = AppSingletons.class.getDeclaredField("settings");
        settings.setAccessible(true);
        settings.set(null, store);
    }

    /** Saves the API host list and the current domain, then lets the detector read them. */
    public static void useHosts(String... urls) {
        ArrayList<String> hosts = new ArrayList<>();
        Collections.addAll(hosts, urls);
        AppSingletons.getSettings().setApiDomainList(hosts);
        AppSingletons.getSettings().setApiDomain(urls[0]);
        DomainDetector.getInstance().init();
    }

    public AppDriver launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        screens.add(Robolectric.buildActivity(MainActivity.class, intent).setup());
        pump();
        return this;
    }

    /** Opens the screens the app has asked for and drops the finished ones. */
    @SuppressWarnings("unchecked")
    public void pump() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            Class<? extends Activity> cls = null;
            try {
                if (next.getComponent() != null) {
                    cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                }
            } catch (ClassNotFoundException e) {
                cls = null;
            }
            if (cls == null) {
                otherIntents.add(next);
            } else {
                screens.add(Robolectric.buildActivity(cls, next).setup());
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        ShadowApplication shadowApp = shadowOf(RuntimeEnvironment.getApplication());
        while ((next = shadowApp.getNextStartedService()) != null) {
            String name = next.getComponent().getClassName();
            if (!services.containsKey(name)) {
                services.put(name, Robolectric.buildService(serviceClass(name), next).create());
            }
            services.get(name).startCommand(0, 1);
            shadowOf(Looper.getMainLooper()).idle();
        }
        while ((next = shadowApp.getNextStoppedService()) != null) {
            ServiceController<? extends Service> service = services.remove(next.getComponent().getClassName());
            if (service != null) service.destroy();
        }
        for (ActivityController<? extends Activity> screen : new ArrayList<>(screens)) {
            if (screen.get().isFinishing()) {
                screens.remove(screen);
                screen.pause().stop().destroy();
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Service> serviceClass(String name) {
        try {
            return (Class<? extends Service>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The user accepts the system's VPN consent dialog that the app has opened. */
    public void acceptVpnConsent() {
        ShadowVpnService.setPrepareResult(null);
        for (Intent intent : new ArrayList<>(otherIntents)) {
            if (intent.getComponent() == null) {
                otherIntents.remove(intent);
                shadowOf(front()).receiveResult(intent, Activity.RESULT_OK, null);
            }
        }
        pump();
    }

    /** The screen in front, or null when the app has closed. */
    public Activity front() {
        return screens.isEmpty() ? null : screens.get(screens.size() - 1).get();
    }

    /** Lets time pass (fake and real) until cond holds; false when it did not within timeoutMs. */
    public boolean waitFor(BooleanSupplier cond, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            pump();
            if (cond.getAsBoolean()) return true;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        }
        pump();
        return cond.getAsBoolean();
    }

    public Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** One remote key: up, down, left, right, ok or back. */
    public void key(String key) {
        Dialog dialog = dialog();
        View root = dialog != null ? dialog.getWindow().getDecorView() : front().getWindow().getDecorView();
        View focused = focused();
        switch (key) {
            case "up": case "down": case "left": case "right":
                int dir = key.equals("up") ? View.FOCUS_UP : key.equals("down") ? View.FOCUS_DOWN
                        : key.equals("left") ? View.FOCUS_LEFT : View.FOCUS_RIGHT;
                View next = focused == null ? null : focused.focusSearch(dir);
                if (next != null) next.requestFocus();
                break;
            case "ok":
                if (dialog != null) {
                    View confirm = root.findViewById(cn.pedant.SweetAlert.R.id.confirm_button);
                    (confirm != null && confirm.isShown() ? confirm : focused).performClick();
                } else if (focused != null) {
                    focused.performClick();
                }
                break;
            case "back":
                Window.Callback target = dialog != null ? dialog : front();
                target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;
            default:
                throw new IllegalArgumentException("unknown key " + key);
        }
        pump();
    }

    public int screenCount() {
        return screens.size();
    }

    /** The first view of the given class on the screen in front. */
    public <T extends View> T find(Class<T> cls) {
        return find(front().getWindow().getDecorView(), cls);
    }

    /** Every view of the given class on the screen in front. */
    public <T extends View> List<T> findAll(Class<T> cls) {
        List<T> found = new ArrayList<>();
        findAll(front().getWindow().getDecorView(), cls, found);
        return found;
    }

    private static <T extends View> void findAll(View view, Class<T> cls, List<T> found) {
        if (cls.isInstance(view)) found.add(cls.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findAll(((ViewGroup) view).getChildAt(i), cls, found);
            }
        }
    }

    private static <T extends View> T find(View view, Class<T> cls) {
        if (cls.isInstance(view)) return cls.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), cls);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Moves the focus to the view showing text, as the remote's arrows would. */
    public View focus(String text) {
        View view = withText(front().getWindow().getDecorView(), text);
        view.requestFocus();
        pump();
        return view;
    }

    /** Moves the focus to the view showing text and presses OK. */
    public void click(String text) {
        focus(text);
        key("ok");
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The focused view of a showing dialog, else of the screen in front. */
    public View focused() {
        Dialog dialog = dialog();
        if (dialog == null) return front().getWindow().getDecorView().findFocus();
        View focused = dialog.getWindow().getDecorView().findFocus();
        // a dialog's first focus can rest on its button panel: the remote then starts from its first button
        if (focused instanceof ViewGroup && focused.requestFocus()) focused = focused.findFocus();
        return focused;
    }

    private Toast lastToast;

    /** The texts a user sees: the screen's, then a showing dialog's, then a toast not seen yet. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        if (front() != null) collect(front().getWindow().getDecorView(), texts);
        Dialog dialog = dialog();
        if (dialog != null) collect(dialog.getWindow().getDecorView(), texts);
        if (ShadowToast.getLatestToast() != lastToast) {
            lastToast = ShadowToast.getLatestToast();
            texts.add("toast: " + ShadowToast.getTextOfLatestToast());
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Draws the screen, and a showing dialog over it, to a PNG. */
    public void draw(File png) throws IOException {
        View screen = front().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        Dialog dialog = dialog();
        if (dialog != null) {
            View view = dialog.getWindow().getDecorView();
            canvas.translate((screen.getWidth() - view.getWidth()) / 2f, (screen.getHeight() - view.getHeight()) / 2f);
            view.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** What the phone app does once its user has scanned the QR code shown: confirms the token. */
    public String confirmQrToken(int uid) throws IOException {
        UploadQrTokenRequest request = new UploadQrTokenRequest();
        request.setQr_token(api.currentQrToken());
        request.setUid(uid);
        return post("/api/phone/upload-qr-token", request);
    }

    /** A request to the API server as another client would send it; gives the decrypted reply. */
    public String post(String path, Object request) throws IOException {
        String body = "data=" + URLEncoder.encode(TokenCipher.encrypt(new Gson().toJson(request)), "UTF-8");
        Request http = new Request.Builder().url(api.url() + path)
                .post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), body)).build();
        try (Response response = new OkHttpClient().newCall(http).execute()) {
            return TokenCipher.decrypt(response.body().string());
        }
    }

    /** Logs in by QR code as the account uid and waits for the main screen. */
    public AppDriver loginByQr(int uid) throws IOException {
        if (front() == null) launch();
        key("ok");
        waitFor(() -> api.currentQrToken() != null, 5000);
        confirmQrToken(uid);
        if (!waitFor(() -> front() instanceof MainActivity && screens.size() == 1, 8000)) {
            throw new IllegalStateException("no login: " + texts());
        }
        return this;
    }

    /** Closes every screen and service, as when the app's process ends. */
    public void closeScreens() {
        for (ActivityController<? extends Activity> screen : screens) {
            screen.pause().stop().destroy();
        }
        screens.clear();
        for (ServiceController<? extends Service> service : services.values()) {
            service.destroy();
        }
        services.clear();
        LocalVpnService.isRunning = false;
        HeartBeatService.isRunning = false;
    }

    /** A new start of the app over the settings the last one saved. */
    public AppDriver restart() throws Exception {
        closeScreens();
        setSettings(new PreferenceStore());
        DomainDetector.getInstance().init();
        return launch();
    }

    public void stop() {
        closeScreens();
        api.stop();
        tunnel.stop();
    }
}

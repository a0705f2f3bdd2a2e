package com.android.jcycgj;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.jcycgj.ui.activity.main.LoginActivity;
import com.android.jcycgj.util.AppUtils;
import com.android.jcycgj.util.DialogUtils;
import com.android.jcycgj.util.trigger.presenter.TriggerPresenter;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import stubs.backend.BackendServer;
import stubs.device.Device;

/** Every test: a backend stand-in freshly loaded from the seed, a device, and an app without an earlier test's static state. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected BackendServer backend;
    /** The device; a tap waits, as a user does, while a dialog covers the view (a loading one goes once its request is answered). */
    protected final Device device = new Device() {
        @Override
        public boolean tap(String idOrText) {
            boolean[] tapped = new boolean[1];
            waitUntil(() -> (tapped[0] = super.tap(idOrText)) || find(idOrText) == null, 15);
            return tapped[0];
        }
    };

    @Before
    public void startBackend() {
        // DialogUtils keeps shared dialogs in static fields; a dialog of an earlier test's screen would never show.
        for (java.lang.reflect.Field f : DialogUtils.class.getDeclaredFields()) {
            if (!java.lang.reflect.Modifier.isStatic(f.getModifiers()) || !Dialog.class.isAssignableFrom(f.getType())) continue;
            try {
                f.setAccessible(true);
                f.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        LoginActivity.Companion.setLoginFailTimes(0);
        TriggerPresenter.INSTANCE.resetVisitDurationId(); // the usage-analytics visit id and device data are static too
        TriggerPresenter.INSTANCE.setDeviceInfo(null);
        // the phone state was allowed at an earlier start, so Main's question for it does not cover the screens
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        backend = BackendServer.startAsProxy();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    protected void login(String user, String password) {
        assertTrue("logged in as " + user + ": " + device.texts(), device.login(user, password));
    }

    protected <T extends Activity> T waitFor(Class<T> type) {
        assertTrue("screen " + type.getSimpleName() + ", on " + device.top() + " " + device.texts(),
                device.waitUntil(() -> type.isInstance(device.top()), 15));
        return type.cast(device.top());
    }

    /** Opens a screen from the current one with string extras (for screens a user's menu does not offer). */
    protected <T extends Activity> T open(Class<T> type, String... extras) {
        Intent intent = new Intent(device.top(), type);
        for (int i = 0; i + 1 < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        device.top().startActivity(intent);
        return waitFor(type);
    }

    protected void waitText(String text) {
        assertTrue("text on screen: " + text + ", toast " + ShadowToast.getTextOfLatestToast() + ", in " + device.texts(),
                device.waitUntil(() -> device.texts().contains(text), 15));
    }

    protected void waitToast(String text) {
        assertTrue("toast " + text + ", last: " + ShadowToast.getTextOfLatestToast(),
                device.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 15));
    }

    protected String string(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    protected String loginToken() {
        return AppUtils.INSTANCE.getLoginData().getToken();
    }

    /** Calls the backend stand-in (to prepare data or read what it stored) as the user with this token; its whole reply. */
    protected JSONObject api(String path, String token, String... params) {
        try {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i + 1 < params.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(BuildConfig.BASE_URL + path).openConnection();
            c.setRequestMethod("POST");
            if (token != null) c.setRequestProperty("Authorization", token);
            c.setDoOutput(true);
            c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
            try (InputStream in = c.getInputStream()) {
                return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}

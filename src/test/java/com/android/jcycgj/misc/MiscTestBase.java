package com.android.jcycgj.misc;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.jcycgj.BuildConfig;
import com.android.jcycgj.R;
import com.android.jcycgj.util.AppUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubs.backend.BackendServer;
import stubs.device.Device;

/** Starts the backend stand-in and the app, logs in, and drives the misc area's screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class MiscTestBase {
    protected BackendServer backend;
    protected final Device device = new Device();

    @Before
    public void startBackend() throws Exception {
        // DialogUtils keeps its two-button dialog across screens (and so across tests): start without one.
        java.lang.reflect.Field cached = com.android.jcycgj.util.DialogUtils.class.getDeclaredField("twoBtnDialog");
        cached.setAccessible(true);
        cached.set(null, null);
        backend = BackendServer.startAsProxy();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    void login(String user, String password) {
        assertTrue("logged in as " + user + ": " + device.texts(), device.login(user, password));
    }

    /** Taps a home tile or row by its text and waits for the screen it opens. */
    <T extends Activity> T tapTo(String text, Class<T> type) {
        assertTrue("on screen: " + text + " in " + device.texts(), device.waitUntil(() -> device.find(text) != null, 15));
        device.tap(text);
        return waitFor(type);
    }

    /** Opens a screen from the current one with string extras. */
    <T extends Activity> T open(Class<T> type, String... extras) {
        Intent intent = new Intent(device.top(), type);
        for (int i = 0; i + 1 < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        device.top().startActivity(intent);
        return waitFor(type);
    }

    <T extends Activity> T waitFor(Class<T> type) {
        assertTrue("screen " + type.getSimpleName() + ", top: " + device.top(),
                device.waitUntil(() -> type.isInstance(device.top()), 15));
        return type.cast(device.top());
    }

    void waitText(String text) {
        assertTrue("text on screen: " + text + " in " + device.texts(), device.waitUntil(() -> device.texts().contains(text), 15));
    }

    void waitToast(String text) {
        assertTrue("toast " + text + ", last: " + ShadowToast.getTextOfLatestToast(),
                device.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 15));
    }

    /** The list with the id on the top screen (or in the view), once it has the given number of rows. */
    RecyclerView list(View in, int id, int rows) {
        RecyclerView list = in.findViewById(id);
        assertTrue("rows: " + rows + " in " + device.texts(), device.waitUntil(() -> list.getAdapter() != null
                && ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == rows, 15));
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        return list;
    }

    RecyclerView list(int rows) {
        return list(device.top().getWindow().getDecorView(), R.id.recyclerView, rows);
    }

    View inRow(RecyclerView list, int row, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        View item = list.findViewHolderForAdapterPosition(row).itemView;
        return id == View.NO_ID ? item : item.findViewById(id);
    }

    void tapRow(RecyclerView list, int row) {
        inRow(list, row, View.NO_ID);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        device.settle();
    }

    void tapInRow(RecyclerView list, int row, int id) {
        inRow(list, row, id).performClick();
        device.settle();
    }

    String textInRow(RecyclerView list, int row, int id) {
        return ((TextView) inRow(list, row, id)).getText().toString();
    }

    /** What the backend holds: the data of its reply to a GET of path with the logged-in user's token. */
    JSONObject serverData(String path) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(BuildConfig.BASE_URL + path).openConnection();
        c.setRequestProperty("Authorization", AppUtils.INSTANCE.getLoginData().getToken());
        try (InputStream in = c.getInputStream()) {
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data");
        }
    }
}

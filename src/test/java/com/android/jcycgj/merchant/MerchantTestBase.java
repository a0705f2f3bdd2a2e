package com.android.jcycgj.merchant;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.jcycgj.util.DialogUtils;
import com.android.jcycgj.util.trigger.presenter.TriggerPresenter;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;
import stubs.device.Device;

/** Starts the backend stand-in and the app; logs in and drives the merchant screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class MerchantTestBase {
    /** 90 m from the seed store shop1001 (北山路烟酒店), inside the 500 m sign-in range. */
    static final String NEAR_SHOP_1001 = "30.2590,120.1440";
    /** About 6 km from shop1001. */
    static final String FAR_FROM_SHOP_1001 = "30.2740,120.0800";

    protected BackendServer backend;
    protected final Device device = new Device();

    @Before
    public void startBackend() {
        backend = BackendServer.startAsProxy();
        System.setProperty("stub.location", NEAR_SHOP_1001);
        forgetSharedDialogs();
        TriggerPresenter.INSTANCE.resetVisitDurationId(); // the usage-analytics visit id and device data are static too
        TriggerPresenter.INSTANCE.setDeviceInfo(null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /** DialogUtils keeps shared dialogs in static fields; each test is a new app start, so they start empty. */
    private static void forgetSharedDialogs() {
        for (java.lang.reflect.Field f : DialogUtils.class.getDeclaredFields()) {
            if (!java.lang.reflect.Modifier.isStatic(f.getModifiers()) || !Dialog.class.isAssignableFrom(f.getType())) continue;
            try {
                f.setAccessible(true);
                f.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    void login(String user, String password) {
        assertTrue("logged in as " + user + ": " + device.texts(), device.login(user, password));
    }

    /** Taps a home menu tile (or "My" row) and waits for its screen. */
    <T extends Activity> T tapMenu(String menuName, Class<T> type) {
        assertTrue("menu " + menuName + " in " + device.texts(), device.waitUntil(() -> device.tap(menuName) && type.isInstance(device.top()), 15));
        return waitFor(type);
    }

    /** Opens a screen from the current one by an intent (for screens a user's menu does not offer). */
    <T extends Activity> T open(Class<T> type, String... extras) {
        Intent intent = new Intent(device.top(), type);
        for (int i = 0; i + 1 < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        device.top().startActivity(intent);
        return waitFor(type);
    }

    <T extends Activity> T waitFor(Class<T> type) {
        assertTrue("screen " + type.getSimpleName() + ", on " + device.top() + " " + device.texts(), device.waitUntil(() -> type.isInstance(device.top()), 15));
        return type.cast(device.top());
    }

    void waitText(String text) {
        assertTrue("text on screen: " + text + ", toast " + ShadowToast.getTextOfLatestToast() + ", in " + device.texts(),
                device.waitUntil(() -> device.texts().contains(text), 15));
    }

    /** Taps again a button that lets one tap a second through (RxUtils.viewThrottleClicks). */
    void tapAgain(String id) {
        device.waitSeconds(1.1);
        device.tap(id);
    }

    boolean shown(String text) {
        return device.texts().contains(text);
    }

    void waitToast(String text) {
        assertTrue("toast " + text + ", last: " + ShadowToast.getTextOfLatestToast(),
                device.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 15));
    }

    String string(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    /** The rows of the screen's list, once it has the given number of rows. */
    RecyclerView list(int rows) {
        RecyclerView list = device.top().findViewById(com.android.jcycgj.R.id.recyclerView);
        boolean found = device.waitUntil(() -> list.getAdapter() != null && rows(list) == rows, 15);
        assertTrue("rows: " + rows + ", found " + (list.getAdapter() == null ? "none" : rows(list))
                + ", toast " + ShadowToast.getTextOfLatestToast() + ", " + device.texts(), found);
        return list;
    }

    private static int rows(RecyclerView list) {
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    /** Taps the view with the id inside row i of the list. */
    void tapInRow(RecyclerView list, int row, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        RecyclerView.ViewHolder vh = list.findViewHolderForAdapterPosition(row);
        vh.itemView.findViewById(id).performClick();
        device.settle();
    }

    String textInRow(RecyclerView list, int row, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }
}

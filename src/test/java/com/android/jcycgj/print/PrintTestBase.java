package com.android.jcycgj.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.jcycgj.R;
import com.android.jcycgj.bean.Goods;
import com.android.jcycgj.bluetooth.BluetoothService;
import com.android.jcycgj.bean.GoodsEditBean;
import com.android.jcycgj.bean.Template;
import com.android.jcycgj.net.JCNoTCallBack;
import com.android.jcycgj.ui.activity.bluetooth.BluetoothActivity;
import com.android.jcycgj.ui.activity.print.PrintNumModifyActivity;
import com.android.jcycgj.ui.activity.select.CopiesSelectActivity;
import com.android.jcycgj.ui.activity.template.TemplateSelectActivity;
import com.android.jcycgj.ui.adapter.CopiesSelectAdapter;
import com.android.jcycgj.util.Api;
import com.android.jcycgj.util.AppUtils;
import com.android.jcycgj.util.print.PrintUtils;
import com.obvavo.watermelon.request.PostRequest;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;
import stubs.device.Device;

/** The rules printing rests on, from the logged-in app with the backend stand-in. */
/** Starts the backend stand-in and the app, and logs in as the store user; helpers for the print screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class PrintTestBase {
    protected BackendServer backend;
    protected final Device device = new Device();

    @Before
    public void start() throws Exception {
        // DialogUtils keeps its two-button dialog in a static field, which outlives an earlier test's screens.
        java.lang.reflect.Field cached = com.android.jcycgj.util.DialogUtils.class.getDeclaredField("twoBtnDialog");
        cached.setAccessible(true);
        cached.set(null, null);
        backend = BackendServer.startAsProxy();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        // utilcode keeps an Activity-based lifecycle helper; it must first be built on the main thread.
        com.blankj.utilcode.util.Utils.init(RuntimeEnvironment.getApplication());
        // The app's Bluetooth service answers bindService with its binder, as on a device.
        BluetoothService service = Robolectric.setupService(BluetoothService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), BluetoothService.class), service.onBind(new Intent()));
        assertTrue("logged in: " + device.texts(), device.login("store01", "Store1234"));
    }

    @After
    public void stop() {
        backend.stop();
    }

    Intent copiesIntent(int printType) {
        GoodsEditBean goods = new GoodsEditBean();
        goods.setGoodsId(1);
        goods.setGoodsName("中华(硬)");
        return new Intent(device.top(), PrintNumModifyActivity.class)
                .putExtra("preview_element", goods).putExtra("print_type", printType);
    }

    void loadTemplates() {
        device.top().startActivity(new Intent(device.top(), TemplateSelectActivity.class));
        assertTrue("templates", device.waitUntil(() -> AppUtils.INSTANCE.getCheckedTemplate(PrintUtils.PRINT_TYPE_GOODS) != null, 15));
        device.back();
    }

    @SuppressWarnings("unchecked")
    <T extends Activity> T open(Intent intent) {
        device.top().startActivity(intent);
        String type = intent.getComponent().getClassName();
        assertTrue("screen " + type, device.waitUntil(() -> device.top().getClass().getName().equals(type), 15));
        return (T) device.top();
    }

    <T extends Activity> T waitFor(Class<T> type) {
        assertTrue("screen " + type.getSimpleName() + ", on " + device.top() + " " + device.texts(),
                device.waitUntil(() -> type.isInstance(device.top()), 15));
        return type.cast(device.top());
    }

    static String text(Activity screen, int id) {
        return ((android.widget.TextView) screen.findViewById(id)).getText().toString();
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}

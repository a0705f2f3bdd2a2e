package com.android.jcycgj.print;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.jcycgj.R;
import com.android.jcycgj.bean.GoodsEditBean;
import com.android.jcycgj.bluetooth.MyBluetoothManager;
import com.android.jcycgj.ui.activity.bluetooth.BluetoothActivity;
import com.android.jcycgj.ui.activity.main.MainActivity;
import com.android.jcycgj.ui.activity.print.PrintNumModifyActivity;
import com.android.jcycgj.ui.activity.template.TemplateSelectActivity;
import com.android.jcycgj.util.AppUtils;
import com.android.jcycgj.util.print.PrintManager;
import com.android.jcycgj.util.print.PrintUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.BackendServer;
import stubs.device.Device;
import stubs.printer.FakePrinter;
import stubs.printer.ShadowPrinterAdapter;
import stubs.printer.ShadowPrinterDevice;

/** Starts the backend stand-in, a fresh printer stand-in and the app, and logs in; helpers for the print screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class PrintTestBase {
    protected BackendServer backend;
    protected final Device device = new Device();

    /** The account the tests of the class log in with. */
    protected String[] account() {
        return new String[]{"store01", "Store1234"};
    }

    @Before
    public void start() throws Exception {
        // DialogUtils keeps its two-button dialog in a static field, which outlives an earlier test's screens.
        java.lang.reflect.Field cached = com.android.jcycgj.util.DialogUtils.class.getDeclaredField("twoBtnDialog");
        cached.setAccessible(true);
        cached.set(null, null);
        // The SDK's connection and the app's printer are static too: each test starts from a phone with no printer connected.
        PrintManager.INSTANCE.closed();
        MyBluetoothManager.Companion.getDefault().setBluetoothDevice(null);
        ShadowPrinterDevice.printer = new FakePrinter();
        ShadowPrinterDevice.bondState = android.bluetooth.BluetoothDevice.BOND_BONDED;
        ShadowPrinterAdapter.around.clear();
        backend = BackendServer.startAsProxy();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        // utilcode keeps an Activity-based lifecycle helper; it must first be built on the main thread.
        com.blankj.utilcode.util.Utils.init(RuntimeEnvironment.getApplication());
        assertTrue("logged in: " + device.texts(), device.login(account()[0], account()[1]));
    }

    @After
    public void stop() {
        backend.stop();
    }

    static FakePrinter printer() {
        return ShadowPrinterDevice.printer;
    }

    static boolean connected() {
        return MyBluetoothManager.Companion.getDefault().getBluetoothDevice() != null && PrintManager.INSTANCE.isPrinterConnected();
    }

    /** From Main: Bluetooth on, the printer icon opens the Bluetooth screen, a tap on the paired printer connects it. */
    BluetoothActivity openBluetooth() {
        BluetoothAdapter.getDefaultAdapter().enable();
        return tapPrinterIcon();
    }

    /** Home's printer icon (it takes one tap a second) opens the Bluetooth screen. */
    BluetoothActivity tapPrinterIcon() {
        device.tap("rbFunHome");
        device.waitSeconds(1.1);
        device.tap("ivPrint");
        return waitFor(BluetoothActivity.class);
    }

    void connectPrinter() {
        BluetoothActivity bluetooth = openBluetooth();
        RecyclerView paired = bluetooth.findViewById(R.id.lv_paired_bluetooth);
        assertTrue("printer listed", device.waitUntil(() -> paired.getAdapter().getItemCount() > 0, 15));
        row(paired, 0).performClick();
        assertTrue("connected: " + device.texts(), device.waitUntil(PrintTestBase::connected, 30));
        device.back();
        waitFor(MainActivity.class);
    }

    /** The row view at this position of the list. */
    View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        device.settle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    void tapInRow(RecyclerView list, int position, int id) {
        row(list, position).findViewById(id).performClick();
        device.settle();
    }

    /** My tab → 打印配置: the templates are loaded and each print type gets its default. */
    TemplateSelectActivity openTemplates() {
        device.tap("rbFunMy");
        assertTrue(device.waitUntil(() -> device.find("打印配置") != null, 15));
        device.tap("打印配置");
        TemplateSelectActivity templates = waitFor(TemplateSelectActivity.class);
        assertTrue("templates", device.waitUntil(() -> AppUtils.INSTANCE.getCheckedTemplate(PrintUtils.PRINT_TYPE_GOODS) != null, 15));
        return templates;
    }

    void loadTemplates() {
        openTemplates();
        device.back();
        device.tap("rbFunHome");
    }

    /** Taps a Home tile (e.g. 烟草商品) and waits for its screen. */
    <T extends Activity> T tile(String name, Class<T> screen) {
        device.tap("rbFunHome");
        assertTrue("tile " + name + " in " + device.texts(), device.waitUntil(() -> device.find(name) != null, 15));
        device.tap(name);
        return waitFor(screen);
    }

    /** Types the copies on the copies screen and prints; waits until the printer has printed that many copies in all. */
    void printCopies(String copies, int total) {
        PrintNumModifyActivity screen = waitFor(PrintNumModifyActivity.class);
        ((android.widget.EditText) screen.findViewById(R.id.etPrintNumber)).setText(copies);
        click(screen, R.id.tvPrint);
        waitPrinted(total);
    }

    /** Taps a view of this screen (ids such as tvPrint recur on the screens below it). */
    void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        device.settle();
    }

    void waitPrinted(int copies) {
        assertTrue("printed " + printer().pages() + " on " + device.top() + " " + device.texts(),
                device.waitUntil(() -> printer().printedCopies() >= copies, 40));
    }

    /** Calls the backend stand-in as the logged-in user (to read what it stored). */
    JSONObject api(String path, String... params) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i + 1 < params.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://backend.example/" + path)
                .openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", backend.port())));
        c.setRequestMethod("POST");
        c.setRequestProperty("Authorization", AppUtils.INSTANCE.getLoginData().getToken());
        c.setDoOutput(true);
        c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** This month's prints of the goods (type 1 tobacco, 2 goods) as the server counts them. */
    int printedThisMonth(int type, String goodsName) throws Exception {
        for (Object o : api("app/v1/statistics/getMonthHotPrintList", "page", "1", "limit", "50").getJSONObject("data").getJSONArray("list")) {
            JSONObject row = (JSONObject) o;
            if (row.getIntValue("type") == type && goodsName.equals(row.getString("goods_name"))) return row.getIntValue("num");
        }
        return 0;
    }

    Intent copiesIntent(int printType) {
        GoodsEditBean goods = new GoodsEditBean();
        goods.setGoodsId(1);
        goods.setGoodsName("中华(硬)");
        return new Intent(device.top(), PrintNumModifyActivity.class)
                .putExtra("preview_element", goods).putExtra("print_type", printType);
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

    void waitText(String text) {
        assertTrue("text " + text + " in " + device.texts(), device.waitUntil(() -> device.texts().stream().anyMatch(t -> t.contains(text)), 15));
    }

    static String text(Activity screen, int id) {
        return ((android.widget.TextView) screen.findViewById(id)).getText().toString();
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}

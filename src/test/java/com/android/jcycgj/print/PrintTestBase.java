package com.android.jcycgj.print;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.android.jcycgj.AppTestBase;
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

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import stubs.printer.FakePrinter;
import stubs.printer.ShadowPrinterAdapter;
import stubs.printer.ShadowPrinterDevice;

/** The print area's steps on top of the shared start: a fresh printer stand-in, the account logged in, the print screens. */
public abstract class PrintTestBase extends AppTestBase {

    /** The account the tests of the class log in with. */
    protected String[] account() {
        return new String[]{"store01", "Store1234"};
    }

    @Before
    public void start() {
        // The SDK's connection and the app's printer are static too: each test starts from a phone with no printer connected.
        PrintManager.INSTANCE.closed();
        MyBluetoothManager.Companion.getDefault().setBluetoothDevice(null);
        ShadowPrinterDevice.printer = new FakePrinter();
        ShadowPrinterDevice.bondState = android.bluetooth.BluetoothDevice.BOND_BONDED;
        ShadowPrinterAdapter.around.clear();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        // utilcode keeps an Activity-based lifecycle helper; it must first be built on the main thread.
        com.blankj.utilcode.util.Utils.init(RuntimeEnvironment.getApplication());
        login(account()[0], account()[1]);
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
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) device.tap("Deny"); // the system's question to turn it on
        return waitFor(BluetoothActivity.class);
    }

    void connectPrinter() {
        BluetoothActivity bluetooth = openBluetooth();
        RecyclerView paired = bluetooth.findViewById(R.id.lv_paired_bluetooth);
        assertTrue("printer listed", device.waitUntil(() -> paired.getAdapter().getItemCount() > 0, 15));
        row(paired, 0).performClick();
        assertTrue("connected: " + device.texts(), device.waitUntil(PrintTestBase::connected, 30));
        backWithoutDialog(); // once the firmware check that follows the connection is answered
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
        backWithoutDialog(); // once the loading dialog is gone
        device.tap("rbFunHome");
    }

    /** The back key once no dialog is left on screen (a loading or firmware-check dialog would take it first). */
    void backWithoutDialog() {
        assertTrue(device.waitUntil(() -> device.windows().size() == 1, 15));
        device.back();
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

    /** Waits until the printer has printed that many copies in all and the app has ended the job (its progress dialog closes). */
    void waitPrinted(int copies) {
        boolean printed = device.waitUntil(() -> printer().printedCopies() >= copies, 40);
        // The message is built after the wait, so it shows the screen and toasts at the failure.
        assertTrue("printed " + printer().pages() + " on " + device.top() + " " + device.texts() + " " + device.newToasts(), printed);
        // The SDK's print state outlives the test: a job left open would refuse the next test's first print.
        assertTrue("job ended", device.waitUntil(() -> device.find("tv_print_process") == null, 15));
    }

    /** This month's prints of the goods (type 1 tobacco, 2 goods) as the server counts them. */
    int printedThisMonth(int type, String goodsName) throws Exception {
        for (Object o : api("app/v1/statistics/getMonthHotPrintList", loginToken(), "page", "1", "limit", "50").getJSONObject("data").getJSONArray("list")) {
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

    /** Waits for a text on screen that contains this one. */
    void waitTextContaining(String text) {
        assertTrue("text " + text + " in " + device.texts(), device.waitUntil(() -> device.texts().stream().anyMatch(t -> t.contains(text)), 15));
    }

    static String text(Activity screen, int id) {
        return ((android.widget.TextView) screen.findViewById(id)).getText().toString();
    }
}

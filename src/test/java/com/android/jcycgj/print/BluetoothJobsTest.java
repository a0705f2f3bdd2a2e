/*
 * Exercises the printer's Bluetooth screen and Main's reconnect, using Robolectric shadows and
 * stub printer classes in place of a real radio. A paired fake printer is present by default, as
 * the lists in the tests show. The static list ShadowPrinterAdapter.around holds extra nearby
 * devices that the tests add through nearby(), and its size also sets each new device's address.
 * names() reads the names held by a list's adapter, and most checks compare those names or the
 * connection state that PrintManager reports.
 */
package com.android.jcycgj.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import com.android.jcycgj.R;
import com.android.jcycgj.bluetooth.MyBluetoothManager;
import com.android.jcycgj.ui.activity.bluetooth.BluetoothActivity;
import com.android.jcycgj.ui.activity.main.MainActivity;
import com.android.jcycgj.ui.adapter.BluetoothDeviceAdapter;
import com.android.jcycgj.util.print.PrintManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubs.printer.FakePrinter;
import stubs.printer.ShadowPrinterAdapter;
import stubs.printer.ShadowPrinterDevice;

/** BluetoothActivity's jobs (switch, printer list, connect, disconnect, unpair) and Main's reconnect at start. */
public class BluetoothJobsTest extends PrintTestBase {

    @Test
    public void theSwitchTurnsBluetoothOnAndOff() {
        // Bluetooth starts off. One tap on the switch turns the adapter on, with nothing connected
        // yet.
        BluetoothActivity screen = tapPrinterIcon();
        Switch onOff = screen.findViewById(R.id.ck_bluetooth);
        assertFalse(onOff.isChecked());
        device.tap("ck_bluetooth");
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertEquals(string(R.string.no_device_connected), text(screen, R.id.tv_bluetoothhint));

        device.back();
        // A new screen reads the adapter again, so the switch starts checked and the paired
        // printer appears within 15 seconds.
        BluetoothActivity again = openBluetooth();
        assertTrue(((Switch) again.findViewById(R.id.ck_bluetooth)).isChecked());
        assertTrue("printer listed", device.waitUntil(() -> names(again, R.id.lv_paired_bluetooth).size() == 1, 15));
        // Turning Bluetooth off empties the paired list and shows the general Bluetooth hint.
        device.tap("ck_bluetooth");
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertEquals(string(R.string.bluetoothhint), text(again, R.id.tv_bluetoothhint));
        assertTrue(names(again, R.id.lv_paired_bluetooth).isEmpty());
    }

    @Test
    public void onlyAcceptedPrintersAreListed() {
        // Three devices are put nearby: two with the printer class and one phone. Only the first
        // name is expected in the list of available devices.
        ShadowPrinterAdapter.around.add(nearby("A20-00158", ShadowPrinterDevice.PRINTER_CLASS));
        ShadowPrinterAdapter.around.add(nearby("B11-12345678", ShadowPrinterDevice.PRINTER_CLASS));
        ShadowPrinterAdapter.around.add(nearby("A8 Phone", BluetoothClass.Device.PHONE_SMART));
        BluetoothActivity screen = openBluetooth();
        assertTrue("lists: " + device.texts(), device.waitUntil(() -> names(screen, R.id.lv_bluetooth).size() == 1
                && names(screen, R.id.lv_paired_bluetooth).size() == 1, 15));
        // The extra second gives a late scan result time to show up before the lists are compared
        // exactly.
        device.waitSeconds(1);
        assertEquals(List.of(FakePrinter.NAME), names(screen, R.id.lv_paired_bluetooth));
        assertEquals(List.of("A20-00158"), names(screen, R.id.lv_bluetooth));
    }

    @Test
    public void connectingShowsThePrinterOnHomeAndMy() {
        BluetoothActivity screen = openBluetooth();
        RecyclerView paired = screen.findViewById(R.id.lv_paired_bluetooth);
        assertTrue(device.waitUntil(() -> paired.getAdapter().getItemCount() == 1, 15));
        // Clicking the paired row starts the connection, and the base class's connected() is
        // polled for up to 30 seconds.
        row(paired, 0).performClick();
        assertTrue("connected: " + device.texts(), device.waitUntil(PrintTestBase::connected, 30));
        assertTrue(device.waitUntil(() -> screen.findViewById(R.id.tv_disconnect).isShown(), 15));
        assertEquals(FakePrinter.NAME, text(screen, R.id.tv_bluetoothhint));
        // The two version texts come from the fake printer once it is connected.
        assertEquals("1.06", text(screen, R.id.tv_software_version_icon));
        assertEquals("1.02", text(screen, R.id.tv_hardware_version_icon));

        backWithoutDialog(); // once the firmware check is answered
        MainActivity main = waitFor(MainActivity.class);
        // Both the home page and the My tab show the connected text for the printer.
        assertTrue(device.waitUntil(() -> string(R.string.connected).equals(text(main, R.id.tvPrintConnect)), 15));
        device.tap("rbFunMy");
        assertTrue(device.waitUntil(() -> string(R.string.connected).equals(text(main, R.id.tvConnect)), 15));
    }

    @Test
    public void disconnectDropsThePrinter() {
        connectPrinter();
        BluetoothActivity screen = tapPrinterIcon();
        assertTrue(device.waitUntil(() -> device.find("tv_disconnect") != null, 15));
        // Tapping disconnect must clear PrintManager's connection and bring back the lists of
        // devices.
        device.tap("tv_disconnect");
        assertTrue(device.waitUntil(() -> !PrintManager.INSTANCE.isPrinterConnected(), 15));
        assertEquals(string(R.string.no_device_connected), text(screen, R.id.tv_bluetoothhint));
        assertTrue(screen.findViewById(R.id.layout_bluetooth_scrollview).isShown());

        backWithoutDialog(); // once the firmware check of the opening is answered
        MainActivity main = waitFor(MainActivity.class);
        // Main's printer text turns back to the unconnected text.
        assertTrue(device.waitUntil(() -> string(R.string.unconnected).equals(text(main, R.id.tvPrintConnect)), 15));
    }

    @Test
    public void aPrinterThatLosesItsLinkIsDropped() {
        connectPrinter();
        BluetoothActivity screen = tapPrinterIcon();
        assertTrue(device.waitUntil(() -> device.find("tv_disconnect") != null, 15));
        // The system reports the link lost, as when the printer is switched off.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(
                BluetoothDevice.EXTRA_DEVICE, MyBluetoothManager.Companion.getDefault().getBluetoothDevice()));
        // The broadcast names the device the manager holds, and PrintManager must drop the
        // connection within 15 seconds.
        assertTrue(device.waitUntil(() -> !PrintManager.INSTANCE.isPrinterConnected(), 15));
        assertEquals(string(R.string.no_device_connected), text(screen, R.id.tv_bluetoothhint));
    }

    @Test
    public void unpairingMovesThePrinterToTheAvailableListAndATapPairsItAgain() {
        BluetoothActivity screen = openBluetooth();
        RecyclerView paired = screen.findViewById(R.id.lv_paired_bluetooth);
        assertTrue(device.waitUntil(() -> paired.getAdapter().getItemCount() == 1, 15));
        // The delete icon unpairs the printer, so it moves to the available list and the stub's
        // bond state becomes BOND_NONE.
        tapInRow(paired, 0, R.id.tv_blue_delete);
        assertTrue(device.waitUntil(() -> names(screen, R.id.lv_bluetooth).equals(List.of(FakePrinter.NAME)), 15));
        assertTrue(names(screen, R.id.lv_paired_bluetooth).isEmpty());
        assertEquals(BluetoothDevice.BOND_NONE, ShadowPrinterDevice.bondState);

        // Tapping it in the available list pairs it again and connects, which returns it to the
        // paired list.
        row(screen.findViewById(R.id.lv_bluetooth), 0).performClick();
        assertTrue("paired and connected: " + device.texts(), device.waitUntil(PrintTestBase::connected, 30));
        assertEquals(BluetoothDevice.BOND_BONDED, ShadowPrinterDevice.bondState);
        assertEquals(List.of(FakePrinter.NAME), names(screen, R.id.lv_paired_bluetooth));
    }

    @Test
    public void mainReconnectsToTheLastPrinterAtStart() {
        connectPrinter();
        // The app is closed; its connection goes with it.
        device.top().finishAffinity();
        device.settle();
        assertTrue(device.closed());
        // PrintManager's state and the manager's device are both cleared, so any connection after
        // start has to be made anew.
        PrintManager.INSTANCE.closed();
        com.android.jcycgj.bluetooth.MyBluetoothManager.Companion.getDefault().setBluetoothDevice(null);

        device.start();
        MainActivity main = waitFor(MainActivity.class);
        // After start(), Main must connect to the last printer by itself within 30 seconds.
        assertTrue("reconnected", device.waitUntil(PrintTestBase::connected, 30));
        assertTrue(device.waitUntil(() -> string(R.string.connected).equals(text(main, R.id.tvPrintConnect)), 15));
    }

    /**
     * Each address ends in 0x60 plus the list's size at the moment of the call. The first device
     * added gets ending 60 and the second 61, so nearby() must run before add() for addresses to
     * differ.
     */
    static BluetoothDevice nearby(String name, int deviceClass) {
        BluetoothDevice d = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(
                String.format("00:11:22:33:44:%02X", 0x60 + ShadowPrinterAdapter.around.size()));
        shadowOf(d).setName(name);
        shadowOf(d).setType(BluetoothDevice.DEVICE_TYPE_CLASSIC);
        shadowOf(d).setBluetoothClass(new BluetoothClass(deviceClass));
        shadowOf(d).setBondState(BluetoothDevice.BOND_NONE);
        return d;
    }

    /**
     * The names come in the adapter's order, so tests can compare whole lists.
     */
    static List<String> names(BluetoothActivity screen, int list) {
        List<String> names = new ArrayList<>();
        for (BluetoothDevice d : ((BluetoothDeviceAdapter) ((RecyclerView) screen.findViewById(list)).getAdapter()).getData()) {
            names.add(d.getName());
        }
        return names;
    }
}

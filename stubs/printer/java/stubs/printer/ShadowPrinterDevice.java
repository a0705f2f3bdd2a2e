/*
 * Stand-in for the printer's Bluetooth side (a device), as a Robolectric shadow of BluetoothDevice: the device at
 * FakePrinter.ADDRESS is a bonded classic imaging printer named as the FakePrinter of the run, and its insecure RFCOMM
 * socket is answered by that FakePrinter. Pairing and unpairing it announce the bond change (ACTION_BOND_STATE_CHANGED),
 * as Android does. Other devices behave as Robolectric's own shadow makes them.
 */
package stubs.printer;

import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import java.util.UUID;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;

@Implements(BluetoothDevice.class)
public class ShadowPrinterDevice extends ShadowBluetoothDevice {
    /** The printer of this run (FakePrinter.ofRun); a test sets its own and reads what it received. */
    public static FakePrinter printer = FakePrinter.ofRun();
    /** The printer's bond with this phone (BOND_BONDED at the start of a run). */
    public static volatile int bondState = BluetoothDevice.BOND_BONDED;

    /** Major class imaging (0x600) with the printer bit (0x80). */
    public static final int PRINTER_CLASS = 0x680;

    @RealObject private BluetoothDevice realDevice;

    private boolean isPrinter() {
        return FakePrinter.ADDRESS.equals(realDevice.getAddress());
    }

    @Implementation
    protected BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid) {
        BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
        if (isPrinter()) ((ShadowPrinterSocket) Shadow.extract(socket)).connectTo(printer);
        return socket;
    }

    @Implementation
    @Override
    protected String getName() {
        return isPrinter() ? printer.name : super.getName();
    }

    @Implementation
    @Override
    protected int getType() {
        return isPrinter() ? BluetoothDevice.DEVICE_TYPE_CLASSIC : super.getType();
    }

    @Implementation
    @Override
    public BluetoothClass getBluetoothClass() {
        return isPrinter() ? new BluetoothClass(PRINTER_CLASS) : super.getBluetoothClass();
    }

    @Implementation
    @Override
    protected int getBondState() {
        return isPrinter() ? bondState : super.getBondState();
    }

    @Implementation
    @Override
    protected boolean createBond() {
        if (!isPrinter()) return super.createBond();
        bondState = BluetoothDevice.BOND_BONDING;
        bondChanged(BluetoothDevice.BOND_BONDING, BluetoothDevice.BOND_NONE);
        // The bond completes after the bonding state was announced.
        new Handler(Looper.getMainLooper()).post(() -> {
            bondState = BluetoothDevice.BOND_BONDED;
            bondChanged(BluetoothDevice.BOND_BONDED, BluetoothDevice.BOND_BONDING);
        });
        return true;
    }

    @Implementation
    @Override
    protected boolean removeBond() {
        if (!isPrinter()) return super.removeBond();
        bondState = BluetoothDevice.BOND_NONE;
        bondChanged(BluetoothDevice.BOND_NONE, BluetoothDevice.BOND_BONDED);
        return true;
    }

    private void bondChanged(int state, int previous) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, realDevice)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, state)
                .putExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, previous));
    }
}

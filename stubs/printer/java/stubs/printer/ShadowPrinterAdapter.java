/*
 * Stand-in for the Bluetooth adapter around the printer (a device), as a Robolectric shadow of BluetoothAdapter: the
 * printer is among the bonded devices while Bluetooth is on, a discovery finds it and the other devices in range
 * (ACTION_FOUND broadcasts), and switching Bluetooth on or off announces the state change (ACTION_STATE_CHANGED), as
 * Android does.
 */
package stubs.printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothAdapter;

@Implements(BluetoothAdapter.class)
public class ShadowPrinterAdapter extends ShadowBluetoothAdapter {
    /** Devices in range besides the printer, which a discovery also finds. */
    public static final List<BluetoothDevice> around = new ArrayList<>();

    @RealObject private BluetoothAdapter realAdapter;

    @Implementation
    @Override
    protected boolean enable() {
        return stateChange(true);
    }

    @Implementation
    @Override
    protected boolean disable() {
        return stateChange(false);
    }

    private boolean stateChange(boolean on) {
        int previous = getState();
        if (on) super.enable(); else super.disable();
        if (previous != getState()) {
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                    .putExtra(BluetoothAdapter.EXTRA_STATE, getState()).putExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, previous));
        }
        return true;
    }

    @Implementation
    @Override
    protected Set<BluetoothDevice> getBondedDevices() {
        Set<BluetoothDevice> devices = new HashSet<>(super.getBondedDevices());
        BluetoothDevice printer = realAdapter.getRemoteDevice(FakePrinter.ADDRESS);
        if (isEnabled() && printer.getBondState() == BluetoothDevice.BOND_BONDED) devices.add(printer);
        return devices;
    }

    @Implementation
    @Override
    protected boolean startDiscovery() {
        if (!super.startDiscovery()) return false;
        android.content.Context app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
        List<BluetoothDevice> found = new ArrayList<>(around);
        found.add(0, realAdapter.getRemoteDevice(FakePrinter.ADDRESS));
        for (BluetoothDevice device : found) {
            app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        }
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        return true;
    }
}

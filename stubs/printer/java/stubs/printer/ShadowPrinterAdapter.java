/*
 * Stand-in for the Bluetooth adapter around the printer (a device), as a Robolectric shadow of BluetoothAdapter: the
 * printer is among the bonded devices while Bluetooth is on, and a discovery finds it (ACTION_FOUND broadcast).
 */
package stubs.printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import java.util.HashSet;
import java.util.Set;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothAdapter;

@Implements(BluetoothAdapter.class)
public class ShadowPrinterAdapter extends ShadowBluetoothAdapter {
    @RealObject private BluetoothAdapter realAdapter;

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
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, realAdapter.getRemoteDevice(FakePrinter.ADDRESS)));
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        return true;
    }
}

/*
 * Stand-in for the printer's Bluetooth side (a device), as a Robolectric shadow of BluetoothDevice: the device at
 * FakePrinter.ADDRESS is a bonded classic imaging printer named FakePrinter.NAME, and its insecure RFCOMM socket is
 * answered by the one FakePrinter of the run. Other devices behave as Robolectric's own shadow makes them.
 */
package stubs.printer;

import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import java.io.IOException;
import java.io.PipedOutputStream;
import java.util.UUID;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

@Implements(BluetoothDevice.class)
public class ShadowPrinterDevice extends ShadowBluetoothDevice {
    /** The printer of this run; a test may read what it received. */
    public static FakePrinter printer = new FakePrinter();
    static volatile boolean bonded = true;

    /** Major class imaging (0x600) with the printer bit (0x80). */
    public static final int PRINTER_CLASS = 0x680;

    @RealObject private BluetoothDevice realDevice;

    private boolean isPrinter() {
        return FakePrinter.ADDRESS.equals(realDevice.getAddress());
    }

    @Implementation
    protected BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid) {
        BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
        if (isPrinter()) {
            ShadowBluetoothSocket shadow = Shadow.extract(socket);
            PipedOutputStream toApp = shadow.getInputStreamFeeder();
            shadow.setOutputStream(new PipedOutputStream() {
                @Override
                public void write(int b) throws IOException {
                    write(new byte[] {(byte) b}, 0, 1);
                }

                @Override
                public void write(byte[] b, int off, int len) throws IOException {
                    printer.receive(b, off, len, toApp);
                }

                @Override
                public void flush() {
                }

                @Override
                public void close() {
                }
            });
        }
        return socket;
    }

    @Implementation
    @Override
    protected String getName() {
        return isPrinter() ? FakePrinter.NAME : super.getName();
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
        return isPrinter() ? (bonded ? BluetoothDevice.BOND_BONDED : BluetoothDevice.BOND_NONE) : super.getBondState();
    }

    @Implementation
    @Override
    protected boolean createBond() {
        if (isPrinter()) bonded = true;
        return isPrinter() || super.createBond();
    }

    @Implementation
    @Override
    protected boolean removeBond() {
        if (isPrinter()) bonded = false;
        return isPrinter() || super.removeBond();
    }
}

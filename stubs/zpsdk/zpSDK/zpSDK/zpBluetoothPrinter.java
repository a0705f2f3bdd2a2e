// Stand-in for the Zicox zpSDK Bluetooth printer: only the members the printer SDK uses. No Zicox
// driver exists in this build: opening fails and the printer state stays 0 (not connected; 3
// would be connected).
package zpSDK.zpSDK;

import android.content.Context;

public class zpBluetoothPrinter implements PrinterInterface {

    public zpBluetoothPrinter(Context context) {
    }

    public boolean openPrinterSync(String macAddress) {
        return false;
    }

    public int getPrintersState() {
        return 0;
    }

    public void close() {
    }

    @Override
    public boolean settingblackness(int blackness) {
        return false;
    }
}

/*
 * Adapts the LPAPI printer library to the factory interface. The constructor stores the caller's
 * Callback and runs init, which builds an LPAPI.Callback, prepares a Looper on the current thread
 * if it has none, and then creates the LPAPI instance and a DetongPrintTask around it. Connection
 * events set the print task's multiple from the printer's DPI and are forwarded to the SDK
 * callback. Print progress events go to the print task. The setter and getter methods return null.
 */
package com.melbebex.www.jcprintersdk.factory.printerfactory;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;

import com.dothantech.lpapi.LPAPI;
import com.dothantech.printer.IDzPrinter;
import com.melbebex.www.jcprintersdk.Constant;
import com.melbebex.www.jcprintersdk.callback.Callback;
import com.melbebex.www.jcprintersdk.factory.AbstractFactory;
import com.melbebex.www.jcprintersdk.log.PrintLog;
import com.melbebex.www.jcprintersdk.printer.detong.DetongPrintTask;
import com.melbebex.www.jcprintersdk.printerInterface.PrintTask;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoGetter;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoSetter;

public class DetongFactory extends AbstractFactory {

    /**
     * Compared with the connected printer's reported deviceDPI to choose the multiple given to the
     * print task.
     */
    public static final int PRINTER_ACCURACY_203 = 203;

    public static final int PRINTER_ACCURACY_300 = 300;

    private static final String TAG = "DetongFactory";
    /**
     * Created once in init and used by the callback, openPrinterBySPP, getLpapi and the print
     * task. It is null until init's finally block runs.
     */
    private LPAPI lpapi;
    private LPAPI.Callback callback;
    /**
     * Wraps lpapi. The callback sends print success, failure and disconnect cancellation to this
     * object, so it must exist before any LPAPI event arrives.
     */
    private DetongPrintTask printTask;

    /**
     * May be null; each use inside the callback checks for null first. It can be replaced at any
     * time through setJcapiCallback.
     */
    private Callback jcapiCallback;

    /**
     * init runs inside the constructor, so lpapi and printTask exist as soon as the object is
     * built.
     */
    public DetongFactory(Callback jcapiCallback) {
        this.jcapiCallback = jcapiCallback;
        init();
    }

    public LPAPI getLpapi() {
        return lpapi;
    }

    /**
     * 打印任务
     *
     * @return
     */
    @Override
    public PrintTask getPrintTask() {
        // Returns the single DetongPrintTask made in init, the same object on every call.
        return printTask;
    }

    /**
     * 设置打印机配置
     *
     * @return
     */
    @Override
    public PrinterInfoSetter getPrinterSetter() {
        // No setter object is provided for this printer, so callers get null and have to handle
        // it.
        return null;
    }

    /**
     * 获取打印机信息
     *
     * @return
     */
    @Override
    public PrinterInfoGetter getPrinterGetter() {
        // No getter object is provided either; callers receive null.
        return null;
    }

    /**
     * Opens the printer by its Bluetooth name rather than by address. The MAC is resolved to a
     * BluetoothDevice through the default adapter, and that device's name is passed to LPAPI.
     */
    public void openPrinterBySPP(String macAddress) {
        // getDefaultAdapter returns null on a device without Bluetooth, and getRemoteDevice throws
        // IllegalArgumentException for a malformed address. Neither case is caught here.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice bluetoothDevice = bluetoothAdapter.getRemoteDevice(macAddress);
        String printerName = bluetoothDevice.getName();
        lpapi.openPrinter(printerName);
    }

    /**
     * The callback reads this field on each event, so a replacement takes effect for the next
     * connect or disconnect.
     */
    public void setJcapiCallback(Callback jcapiCallback) {
        this.jcapiCallback = jcapiCallback;
    }

    /**
     * Must finish before lpapi or printTask is used; it is called only from the constructor.
     */
    private void init() {
        callback = new LPAPI.Callback() {
            @Override
            public void onStateChange(IDzPrinter.PrinterAddress printerAddress, IDzPrinter.PrinterState printerState) {
                PrintLog.info(TAG, "onStateChange", "连接状态：" + printerState);
                // States other than the two Connected states and Disconnected pass through the
                // switch without any action.
                switch (printerState) {
                    case Connected:
                    case Connected2:
                        // Both Connected states are handled the same way: the DPI reported by the
                        // printer decides the multiple passed to the print task.
                        IDzPrinter.PrinterInfo printerInfo = lpapi.getPrinterInfo();
                        int printerAccuracy = printerInfo.deviceDPI;
                        String macAddress = printerInfo.deviceAddress;
                        // A 203 dpi printer gives multiple 8 and a 300 dpi printer gives 12. Any
                        // other DPI leaves the print task's multiple unchanged.
                        if (PRINTER_ACCURACY_203 == printerAccuracy) {
                            printTask.setMultiple(8);
                        } else if (PRINTER_ACCURACY_300 == printerAccuracy) {
                            printTask.setMultiple(12);
                        }
                        if (jcapiCallback != null) {
                            // Reports the address read from the printer info, not the string
                            // passed to openPrinterBySPP.
                            jcapiCallback.onConnectSuccess(macAddress, 0);
                        }
                        break;
                    case Disconnected:

                        // DT_PRINTER_CLOSE_TYPE 为 0 时通知断开，否则只把它重置为 0
                        if (Constant.DT_PRINTER_CLOSE_TYPE == 0) {
                            if (jcapiCallback != null) {
                                jcapiCallback.onDisConnect();
                            }
                        } else {
                            Constant.DT_PRINTER_CLOSE_TYPE = 0;
                        }

                        // Whichever branch above ran, the printer is then closed and the print
                        // task is handed the Cancelled reason.
                        lpapi.closePrinter();
                        PrintLog.info(TAG, "keepConnectionInBackground", "detong断开连接");
                        printTask.handleException(IDzPrinter.PrintFailReason.Cancelled);
                        break;
                }

            }

            @Override
            public void onPrinterDiscovery(IDzPrinter.PrinterAddress printerAddress, IDzPrinter.PrinterInfo printerInfo) {

            }

            @Override
            public void onPrintProgress(IDzPrinter.PrinterAddress printerAddress, Object data, IDzPrinter.PrintProgress printProgress, Object reason) {
                // Only Success and Failed are acted on, and other progress values are ignored. On
                // Failed, the reason object from LPAPI is passed on unchanged.
                switch (printProgress) {
                    case Success:
                        printTask.onPrintSuccess();
                        break;

                    case Failed:
                        printTask.handleException(reason);
                        break;
                }
            }

            @Override
            public void onProgressInfo(IDzPrinter.ProgressInfo progressInfo, Object data) {

            }
        };

        // The finally block creates lpapi and printTask even when Looper.prepare throws. The
        // callback built above only reads these fields when events arrive, after they are set.
        try {
            /**
             *  解决调用jcapi遇到的“Can't create handler inside thread that has not called Looper.prepare()”
             */
            if (null == Looper.myLooper()) {
                Looper.prepare();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // lpapi is created first because DetongPrintTask takes the LPAPI instance in its
            // constructor.
            lpapi = LPAPI.Factory.createInstance(callback);
            printTask = new DetongPrintTask(lpapi);
        }
    }

}

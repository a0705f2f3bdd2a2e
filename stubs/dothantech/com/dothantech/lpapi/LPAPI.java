// Stand-in for the Dothantech (Detong) LPAPI printer API: only the members the printer SDK uses.
// No Detong driver exists in this build: opening a printer fails, the state stays Disconnected and
// the printer information is empty.
package com.dothantech.lpapi;

import com.dothantech.printer.IDzPrinter;

public class LPAPI {

    public interface Callback {
        void onStateChange(IDzPrinter.PrinterAddress printerAddress, IDzPrinter.PrinterState printerState);

        void onPrinterDiscovery(IDzPrinter.PrinterAddress printerAddress, IDzPrinter.PrinterInfo printerInfo);

        void onPrintProgress(IDzPrinter.PrinterAddress printerAddress, Object data, IDzPrinter.PrintProgress printProgress, Object reason);

        void onProgressInfo(IDzPrinter.ProgressInfo progressInfo, Object data);
    }

    public static class Factory {
        public static LPAPI createInstance(Callback callback) {
            return new LPAPI(callback);
        }
    }

    private final Callback callback;
    private final IDzPrinter.PrinterInfo printerInfo = new IDzPrinter.PrinterInfo();

    private LPAPI(Callback callback) {
        this.callback = callback;
    }

    public boolean openPrinterByAddress(IDzPrinter.PrinterAddress address) {
        return false;
    }

    public boolean openPrinter(String printerName) {
        return false;
    }

    public boolean isPrinterOpened() {
        return false;
    }

    public void closePrinter() {
    }

    public IDzPrinter.PrinterState getPrinterState() {
        return IDzPrinter.PrinterState.Disconnected;
    }

    public IDzPrinter.PrinterInfo getPrinterInfo() {
        return printerInfo;
    }
}

package com.melbebex.www.jcprintersdk.factory.printerfactory;

import android.app.Application;

import com.melbebex.www.jcprintersdk.callback.Callback;
import com.melbebex.www.jcprintersdk.factory.AbstractFactory;
import com.melbebex.www.jcprintersdk.printer.snbc.SNBCPrintTask;
import com.melbebex.www.jcprintersdk.printerInterface.PrintTask;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoGetter;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoSetter;

import java.io.IOException;

/**
 * SNBC printers (Bluetooth names T2..., BTP...). They are driven by SNBC's own driver, which this
 * build does not have: opening fails and nothing is connected.
 */
public class SNBCFactory extends AbstractFactory {

    /** The open SNBC connection; null while not connected. */
    public SppConnection bluetoothConnect;

    private final SNBCPrintTask printTask = new SNBCPrintTask();

    public SNBCFactory(Application application, Callback callback) {
    }

    public boolean openPrinterBySPP(String address) {
        return false;
    }

    public void close() {
        bluetoothConnect = null;
    }

    public boolean setPrintModel(int printModel) {
        return false;
    }

    @Override
    public PrinterInfoSetter getPrinterSetter() {
        return null;
    }

    @Override
    public PrinterInfoGetter getPrinterGetter() {
        return null;
    }

    @Override
    public PrintTask getPrintTask() {
        return printTask;
    }

    /**
     * A connection to an SNBC printer.
     */
    public interface SppConnection {
        void disconnect() throws IOException;
    }
}

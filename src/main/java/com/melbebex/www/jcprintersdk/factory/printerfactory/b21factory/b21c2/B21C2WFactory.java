/*
 * Builds the B21 C2W's printer objects. Only the setter depends on the connection type stored at
 * construction. The getter is the C2B one, and the print task comes from the same getInstance call
 * that B21C3WFactory uses.
 */
package com.melbebex.www.jcprintersdk.factory.printerfactory.b21factory.b21c2;

import com.melbebex.www.jcprintersdk.factory.printerfactory.b21factory.AbstractB21SppFactory;
import com.melbebex.www.jcprintersdk.printer.b21wifi.b21c2w.B21C2WPrinterInfoSetter;
import com.melbebex.www.jcprintersdk.printer.b21spp.b21c2b.B21C2BPrinterInfoGetter;
import com.melbebex.www.jcprintersdk.printer.b21spp.b21c2b_zx.B21C2BZXNewPrintTask;
import com.melbebex.www.jcprintersdk.printerInterface.PrintTask;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoGetter;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoSetter;

/**
 * B21 C2W factory; connType 0 Bluetooth, 1 WiFi (chooses the setter).
 */
public class B21C2WFactory extends AbstractB21SppFactory {

    /**
     * Fixed at construction and passed unchanged to the setter method, with no range check here.
     */
    private final int connType;

    public B21C2WFactory(int connType) {
        this.connType = connType;
    }

    @Override
    public PrinterInfoSetter getPrinterSetter() {
        return B21C2WPrinterInfoSetter.B21C2WPrinterInfoSetter(connType);
    }

    @Override
    public PrinterInfoGetter getPrinterGetter() {
        // Each call creates a new getter, so callers do not share getter state.
        return new B21C2BPrinterInfoGetter();
    }

    @Override
    public PrintTask getPrintTask() {
        // B21C3WFactory uses this same call for its print task.
        return B21C2BZXNewPrintTask.getInstance();
    }
}

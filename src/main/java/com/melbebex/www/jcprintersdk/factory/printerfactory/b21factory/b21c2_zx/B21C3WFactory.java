/*
 * Builds the B21 C3W's printer objects. Only the setter depends on the stored connection type. The
 * getter is the C2B ZX one rather than the C2B getter used by B21C2WFactory, while the print task
 * comes from the same getInstance call.
 */
package com.melbebex.www.jcprintersdk.factory.printerfactory.b21factory.b21c2_zx;

import com.melbebex.www.jcprintersdk.factory.printerfactory.b21factory.AbstractB21SppFactory;
import com.melbebex.www.jcprintersdk.printer.b21wifi.b21c3w.B21C3WPrinterInfoSetter;
import com.melbebex.www.jcprintersdk.printer.b21spp.b21c2b_zx.B21C2BZXPrinterInfoGetter;
import com.melbebex.www.jcprintersdk.printer.b21spp.b21c2b_zx.B21C2BZXNewPrintTask;
import com.melbebex.www.jcprintersdk.printerInterface.PrintTask;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoGetter;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoSetter;

/**
 * B21 C3W factory; connType 0 Bluetooth, 1 WiFi (chooses the setter).
 */
public class B21C3WFactory extends AbstractB21SppFactory {

    /**
     * Fixed at construction and passed unchanged to the setter method, with no range check here.
     */
    private final int connType;

    public B21C3WFactory(int connType) {
        this.connType = connType;
    }

    @Override
    public PrinterInfoSetter getPrinterSetter() {
        return B21C3WPrinterInfoSetter.B21C3WPrinterInfoSetter(connType);
    }

    @Override
    public PrinterInfoGetter getPrinterGetter() {
        // Each call creates a new getter, so callers do not share getter state.
        return new B21C2BZXPrinterInfoGetter();
    }

    @Override
    public PrintTask getPrintTask() {
        // B21C2WFactory uses this same call for its print task.
        return B21C2BZXNewPrintTask.getInstance();
    }
}

/*
 * Supplies the B21 L2W printer's parts to the B21 factory base. The settings object depends on the
 * connection type fixed at construction. The information getter and print task come from the B21
 * L2B classes.
 */
package com.melbebex.www.jcprintersdk.factory.printerfactory.b21factory.b21l2;

import com.melbebex.www.jcprintersdk.factory.printerfactory.b21factory.AbstractB21SppFactory;
import com.melbebex.www.jcprintersdk.printer.b21wifi.b21l2w.B21L2WPrinterInfoSetter;
import com.melbebex.www.jcprintersdk.printer.b21spp.b21l2b.B21L2BPrinterInfoGetter;
import com.melbebex.www.jcprintersdk.printer.b21spp.b21l2b.B21L2BPrintTask;
import com.melbebex.www.jcprintersdk.printerInterface.PrintTask;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoGetter;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoSetter;

/**
 * B21 L2W factory; connType 0 Bluetooth, 1 WiFi (chooses the setter).
 */
public class B21L2WFactory extends AbstractB21SppFactory {

    /**
     * Final, so every setter this factory asks for uses the same connection type; it is passed on
     * unchanged at each call.
     */
    private final int connType;

    public B21L2WFactory(int connType) {
        this.connType = connType;
    }

    @Override
    public PrinterInfoSetter getPrinterSetter() {
        return B21L2WPrinterInfoSetter.getB21L2WPrinterInfoSetter(connType);
    }

    @Override
    public PrinterInfoGetter getPrinterGetter() {
        // A new getter is made on each call; nothing is cached here.
        return new B21L2BPrinterInfoGetter();
    }

    @Override
    public PrintTask getPrintTask() {
        // The print task comes from the L2B task's getInstance() rather than from a new object.
        return B21L2BPrintTask.getInstance();
    }
}

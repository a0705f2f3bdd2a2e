package com.melbebex.www.jcprintersdk.factory;

import com.melbebex.www.jcprintersdk.printerInterface.PrintTask;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoGetter;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoSetter;

/**
 * Supplies the setter, getter and print task of one printer model for the protocol version the
 * printer reported.
 */
public abstract class AbstractFactory {

    protected int protocol;

    public abstract PrinterInfoSetter getPrinterSetter();

    public abstract PrinterInfoGetter getPrinterGetter();

    public abstract PrintTask getPrintTask();

    public int getProProtocolVersion() {
        return protocol;
    }
}

/*
 * Builds the H1 printer's parts by extending H10Factory and overriding all three product methods
 * again. The protocol still reaches the constructor chain through H10Factory and D11Factory.
 */
package com.melbebex.www.jcprintersdk.factory.printerfactory;

import com.melbebex.www.jcprintersdk.printer.h1.H1PrinterInfoGetter;
import com.melbebex.www.jcprintersdk.printer.h1.H1PrinterInfoSetter;
import com.melbebex.www.jcprintersdk.printer.h1.H1V3PrintTask;
import com.melbebex.www.jcprintersdk.printerInterface.PrintTask;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoGetter;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoSetter;

/**
 * @Description 具体产品构建
 */

public class H1Factory extends H10Factory {

    public H1Factory(int protocol) {
        super(protocol);
    }

    @Override
    public PrinterInfoSetter getPrinterSetter() {
        // The protocol passed here is the inherited value that was set through the super
        // constructor chain.
        return new H1PrinterInfoSetter(protocol);
    }

    @Override
    public PrinterInfoGetter getPrinterGetter() {
        return new H1PrinterInfoGetter(protocol);
    }

    @Override
    public PrintTask getPrintTask() {
        // The protocol is not consulted here, so every protocol gets H1V3PrintTask.
        return H1V3PrintTask.getInstance();
    }
}

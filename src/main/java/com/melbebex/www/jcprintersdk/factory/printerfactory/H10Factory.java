/*
 * Builds the H10 printer's parts on top of D11Factory. It overrides all three product methods, so
 * none of D11Factory's versions is reached through them. The protocol goes to the setter and
 * getter, but the print task ignores it.
 */
package com.melbebex.www.jcprintersdk.factory.printerfactory;

import com.melbebex.www.jcprintersdk.printer.h10.H10PrinterInfoGetter;
import com.melbebex.www.jcprintersdk.printer.h10.H10PrinterInfoSetter;
import com.melbebex.www.jcprintersdk.printer.h10.H10V3PrintTask;
import com.melbebex.www.jcprintersdk.printerInterface.PrintTask;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoGetter;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoSetter;

/**
 * @Description H10工厂
 */

public class H10Factory extends D11Factory {

    public H10Factory(int protocol) {
        // The protocol is handed to D11Factory, and the methods below read it back through the
        // inherited protocol field.
        super(protocol);
    }

    @Override
    public PrinterInfoSetter getPrinterSetter() {
        return new H10PrinterInfoSetter(protocol);
    }

    @Override
    public PrinterInfoGetter getPrinterGetter() {
        return new H10PrinterInfoGetter(protocol);
    }

    @Override
    public PrintTask getPrintTask() {
        // This returns H10V3PrintTask for every protocol value, unlike factories that branch on
        // it.
        return H10V3PrintTask.getInstance();
    }
}

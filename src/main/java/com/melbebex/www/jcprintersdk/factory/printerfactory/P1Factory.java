/*
 * Builds the P1 printer's parts. The protocol is passed to the setter and picks the print task
 * class, while the getter is built without it. The print-task choice follows the same 1 and 2
 * split as the Fust factory.
 */
package com.melbebex.www.jcprintersdk.factory.printerfactory;

import com.melbebex.www.jcprintersdk.factory.AbstractFactory;
import com.melbebex.www.jcprintersdk.printer.p1.P1NewPrintTask;
import com.melbebex.www.jcprintersdk.printer.p1.P1PrintTask;
import com.melbebex.www.jcprintersdk.printer.p1.P1PrinterInfoGetter;
import com.melbebex.www.jcprintersdk.printer.p1.P1PrinterInfoSetter;
import com.melbebex.www.jcprintersdk.printer.p1.P1V3PrintTask;
import com.melbebex.www.jcprintersdk.printerInterface.PrintTask;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoGetter;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoSetter;

/**
 * @description p1工厂
 */


public class P1Factory extends AbstractFactory {

    public P1Factory(int protocol) {
        // The protocol is stored on the inherited field, which both getPrinterSetter and
        // getPrintTask read.
        this.protocol = protocol;
    }


    @Override
    public PrinterInfoSetter getPrinterSetter() {
        return new P1PrinterInfoSetter(protocol);
    }

    @Override
    public PrinterInfoGetter getPrinterGetter() {
        // P1PrinterInfoGetter takes no protocol, unlike the setter above.
        return new P1PrinterInfoGetter();
    }

    @Override
    public PrintTask getPrintTask() {
        // Protocol 1 selects P1NewPrintTask and protocol 2 selects P1V3PrintTask. Any other value,
        // for instance 0 or 5, gets P1PrintTask.
        if (protocol == 1) {
            return P1NewPrintTask.getInstance();
        } else if (protocol == 2) {
            return P1V3PrintTask.getInstance();
        } else {
            return P1PrintTask.getInstance();
        }
    }
}

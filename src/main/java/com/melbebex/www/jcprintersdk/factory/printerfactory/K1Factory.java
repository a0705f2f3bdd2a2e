/*
 * Builds the K1 printer's parts. The protocol stored in the inherited field decides only which
 * print task is returned. The setter and getter are created without it.
 */
package com.melbebex.www.jcprintersdk.factory.printerfactory;

import com.melbebex.www.jcprintersdk.factory.AbstractFactory;
import com.melbebex.www.jcprintersdk.printer.k1.K1PrintTask;
import com.melbebex.www.jcprintersdk.printer.k1.K1PrinterInfoGetter;
import com.melbebex.www.jcprintersdk.printer.k1.K1PrinterInfoSetter;
import com.melbebex.www.jcprintersdk.printer.k1.K1V4PrintTask;
import com.melbebex.www.jcprintersdk.printerInterface.PrintTask;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoGetter;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoSetter;

/**
 * 具体产品构建
 */
public class K1Factory extends AbstractFactory {

    public K1Factory(int protocol) {
        // This writes the protocol field inherited from AbstractFactory, which getPrintTask reads.
        this.protocol = protocol;
    }


    @Override
    public PrinterInfoSetter getPrinterSetter() {
        // K1PrinterInfoSetter takes no protocol, so every protocol gets the same kind of setter.
        return new K1PrinterInfoSetter();
    }

    @Override
    public PrinterInfoGetter getPrinterGetter() {
        return new K1PrinterInfoGetter();
    }

    @Override
    public PrintTask getPrintTask() {
        // Protocol 3 or higher selects K1V4PrintTask. For example, protocol 2 fails the test and
        // gets K1PrintTask.
        if (protocol > 2)
            return K1V4PrintTask.getInstance();
        return K1PrintTask.getInstance();
    }
}

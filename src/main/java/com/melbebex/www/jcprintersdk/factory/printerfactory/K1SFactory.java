/*
 * Builds the K1S printer's parts. The protocol is stored on the inherited field, but none of the
 * three product methods here reads it. So every protocol yields the same setter, getter and print
 * task.
 */
package com.melbebex.www.jcprintersdk.factory.printerfactory;

import com.melbebex.www.jcprintersdk.factory.AbstractFactory;
import com.melbebex.www.jcprintersdk.printer.k1s.K1SPrintTask;
import com.melbebex.www.jcprintersdk.printer.k1s.K1SPrinterInfoGetter;
import com.melbebex.www.jcprintersdk.printer.k1s.K1SPrinterInfoSetter;
import com.melbebex.www.jcprintersdk.printerInterface.PrintTask;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoGetter;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoSetter;

/**
 * K1S工厂
 */
public class K1SFactory extends AbstractFactory {

    public K1SFactory(int protocol){
        // None of the methods in this class reads this value.
        this.protocol = protocol;
    }

    @Override
    public PrinterInfoSetter getPrinterSetter() {
        return new K1SPrinterInfoSetter();
    }

    @Override
    public PrinterInfoGetter getPrinterGetter() {
        return new K1SPrinterInfoGetter();
    }

    @Override
    public PrintTask getPrintTask() {
        // The task comes from K1SPrintTask.getInstance rather than being created here.
        return K1SPrintTask.getInstance();
    }
}

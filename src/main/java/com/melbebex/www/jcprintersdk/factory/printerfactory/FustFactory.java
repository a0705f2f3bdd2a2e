/*
 * Builds the Fust printer's setter, getter and print task, all driven by the protocol number given
 * to the constructor. The setter and getter are created anew on each call and given the protocol.
 * The print task is fetched through each task class's getInstance, with the protocol choosing
 * which class.
 */
package com.melbebex.www.jcprintersdk.factory.printerfactory;

import com.melbebex.www.jcprintersdk.factory.AbstractFactory;
import com.melbebex.www.jcprintersdk.printer.fust.FustNewPrintTask;
import com.melbebex.www.jcprintersdk.printer.fust.FustPrintTask;
import com.melbebex.www.jcprintersdk.printer.fust.FustPrinterInfoGetter;
import com.melbebex.www.jcprintersdk.printer.fust.FustPrinterInfoSetter;
import com.melbebex.www.jcprintersdk.printer.fust.FustV3PrintTask;
import com.melbebex.www.jcprintersdk.printerInterface.PrintTask;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoGetter;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoSetter;

/**
 * @Description Fust工厂
 */
public class FustFactory extends AbstractFactory {

    /**
     * The protocol number from the constructor, read by all three product methods.
     */
    int protocol;

    public FustFactory(int protocol) {
        this.protocol = protocol;
    }

    @Override
    public PrinterInfoSetter getPrinterSetter() {
        return new FustPrinterInfoSetter(protocol);
    }

    @Override
    public PrinterInfoGetter getPrinterGetter() {
        return new FustPrinterInfoGetter(protocol);
    }

    @Override
    public PrintTask getPrintTask() {
        // Protocol 1 selects FustNewPrintTask and 2 selects FustV3PrintTask. Any other value, such
        // as 0, 3 or a negative number, falls through to FustPrintTask.
        if (protocol == 1) {
            return FustNewPrintTask.getInstance();
        } else if (protocol == 2) {
            return FustV3PrintTask.getInstance();
        } else {
            return FustPrintTask.getInstance();
        }
    }
}

/*
 * Builds the B21C2B printer's parts for the SPP family. The protocol is passed to the setter and
 * chooses among three print tasks. Protocol 2 and above borrow the print task from the ZX package.
 */
package com.melbebex.www.jcprintersdk.factory.printerfactory.b21factory.b21c2;

import com.melbebex.www.jcprintersdk.factory.printerfactory.b21factory.AbstractB21SppFactory;
import com.melbebex.www.jcprintersdk.printer.b21spp.b21c2b.B21C2BNewPrintTask;
import com.melbebex.www.jcprintersdk.printer.b21spp.b21c2b.B21C2BPrintTask;
import com.melbebex.www.jcprintersdk.printer.b21spp.b21c2b.B21C2BPrinterInfoGetter;
import com.melbebex.www.jcprintersdk.printer.b21spp.b21c2b.B21C2BPrinterInfoSetter;
import com.melbebex.www.jcprintersdk.printer.b21spp.b21c2b_zx.B21C2BZXNewPrintTask;
import com.melbebex.www.jcprintersdk.printerInterface.PrintTask;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoGetter;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoSetter;

/**
 * @description B21C2B工厂
 */
public class B21C2BFactory extends AbstractB21SppFactory {

    public B21C2BFactory(int protocol) {
        // The protocol is stored on the inherited field, which getPrinterSetter and getPrintTask
        // read.
        this.protocol = protocol;
    }

    @Override
    public PrinterInfoSetter getPrinterSetter() {
        return new B21C2BPrinterInfoSetter(protocol);
    }

    @Override
    public PrinterInfoGetter getPrinterGetter() {
        // The getter is built without the protocol, unlike the setter.
        return new B21C2BPrinterInfoGetter();
    }

    @Override
    public PrintTask getPrintTask() {
        // Protocol 1 selects B21C2BNewPrintTask. Any value of 2 or more, for example 3, gets
        // B21C2BZXNewPrintTask. Values of 0 or below get B21C2BPrintTask.
        if (protocol == 1) {
            return B21C2BNewPrintTask.getInstance();
        } else if (protocol >= 2) {
            //使用zx的打印任务
            return B21C2BZXNewPrintTask.getInstance();
        } else {
            return B21C2BPrintTask.getInstance();
        }
    }
}

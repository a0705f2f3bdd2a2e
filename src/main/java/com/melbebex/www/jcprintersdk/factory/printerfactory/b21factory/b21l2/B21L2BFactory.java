/*
 * Supplies the B21L2B setter, getter and print task for the SPP-based B21 factory family. The
 * protocol given to the constructor is stored in the inherited field and passed to each setter it
 * creates.
 */
package com.melbebex.www.jcprintersdk.factory.printerfactory.b21factory.b21l2;

import com.melbebex.www.jcprintersdk.factory.printerfactory.b21factory.AbstractB21SppFactory;
import com.melbebex.www.jcprintersdk.printer.b21spp.b21l2b.B21L2BPrintTask;
import com.melbebex.www.jcprintersdk.printer.b21spp.b21l2b.B21L2BPrinterInfoGetter;
import com.melbebex.www.jcprintersdk.printer.b21spp.b21l2b.B21L2BPrinterInfoSetter;
import com.melbebex.www.jcprintersdk.printerInterface.PrintTask;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoGetter;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoSetter;

public class B21L2BFactory extends AbstractB21SppFactory {
    public B21L2BFactory(int protocol) {
        super();
        this.protocol = protocol;
    }

    @Override
    public PrinterInfoSetter getPrinterSetter() {
        return new B21L2BPrinterInfoSetter(protocol);
    }

    @Override
    public PrinterInfoGetter getPrinterGetter() {
        return new B21L2BPrinterInfoGetter();
    }

    @Override
    public PrintTask getPrintTask() {
        // The setter and getter are built fresh on every call, but the print task comes from
        // getInstance rather than being constructed here.
        return B21L2BPrintTask.getInstance();
    }
}

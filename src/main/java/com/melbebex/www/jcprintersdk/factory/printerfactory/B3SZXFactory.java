/*
 * Supplies the setter, getter and print task for one printer model, storing the protocol in the
 * inherited field. The setter is built with the protocol, the getter without it, and getPrintTask
 * returns the same getInstance result for any protocol.
 */
package com.melbebex.www.jcprintersdk.factory.printerfactory;

import com.melbebex.www.jcprintersdk.factory.AbstractFactory;
import com.melbebex.www.jcprintersdk.printer.b3s_zx.B3SZXPrintTask;
import com.melbebex.www.jcprintersdk.printer.b3s_zx.B3sZXPrinterInfoGetter;
import com.melbebex.www.jcprintersdk.printer.b3s_zx.B3sZXPrinterInfoSetter;
import com.melbebex.www.jcprintersdk.printerInterface.PrintTask;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoGetter;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoSetter;

public class B3SZXFactory extends AbstractFactory {
    /**
     * Only getPrinterSetter reads the protocol stored here.
     */
    public B3SZXFactory(int protocol) {
        this.protocol = protocol;
    }

    /**
     * 设置打印机配置
     *
     * @return
     */
    @Override
    public PrinterInfoSetter getPrinterSetter() {
        return new B3sZXPrinterInfoSetter(protocol);
    }

    /**
     * 获取打印机信息
     *
     * @return
     */
    @Override
    public PrinterInfoGetter getPrinterGetter() {
        return new B3sZXPrinterInfoGetter();
    }

    /**
     * 打印任务
     *
     * @return
     */
    @Override
    public PrintTask getPrintTask() {
            return B3SZXPrintTask.getInstance();
    }
}

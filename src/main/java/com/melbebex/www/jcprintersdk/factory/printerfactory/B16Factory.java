/*
 * Builds the setter, getter and print-task objects for one printer model, keeping the protocol
 * value through D11Factory's constructor. Each call to the setter or getter method creates a new
 * object and passes it the protocol. The print task comes from a getInstance call chosen by
 * protocol.
 */
package com.melbebex.www.jcprintersdk.factory.printerfactory;

import com.melbebex.www.jcprintersdk.printer.b16.B16NewPrintTask;
import com.melbebex.www.jcprintersdk.printer.b16.B16PrintTask;
import com.melbebex.www.jcprintersdk.printer.b16.B16PrinterInfoGetter;
import com.melbebex.www.jcprintersdk.printer.b16.B16PrinterInfoSetter;
import com.melbebex.www.jcprintersdk.printer.b16.B16V3PrintTask;
import com.melbebex.www.jcprintersdk.printerInterface.PrintTask;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoGetter;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoSetter;

public class B16Factory extends D11Factory {

    public B16Factory(int protocol) {
        super(protocol);
    }

    /**
     * 设置打印机配置
     *
     * @return
     */
    @Override
    public PrinterInfoSetter getPrinterSetter() {
        return new B16PrinterInfoSetter(protocol);
    }

    /**
     * 获取打印机信息
     *
     * @return
     */
    @Override
    public PrinterInfoGetter getPrinterGetter() {
        return new B16PrinterInfoGetter(protocol);
    }

    /**
     * 打印任务
     *
     * @return
     */
    @Override
    public PrintTask getPrintTask() {
        // Protocol 1 picks the New task and 2 picks the V3 task. Any other value, including 0 or a
        // negative number, falls through to the base B16PrintTask.
        if (1 == protocol) {
            return B16NewPrintTask.getInstance();
        }else if(2==protocol){
            return B16V3PrintTask.getInstance();
        }
        return B16PrintTask.getInstance();
    }

}

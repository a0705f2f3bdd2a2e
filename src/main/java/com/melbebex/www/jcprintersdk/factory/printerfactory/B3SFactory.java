/*
 * Supplies the setter, getter and print task for one printer model, keeping the protocol in a
 * field declared in this class. The setter is built with that protocol and the getter without it.
 * The print task is one of two getInstance results, chosen by protocol.
 */
package com.melbebex.www.jcprintersdk.factory.printerfactory;

import com.melbebex.www.jcprintersdk.factory.AbstractFactory;
import com.melbebex.www.jcprintersdk.printer.b3s.B3SPrintNewTask;
import com.melbebex.www.jcprintersdk.printer.b3s.B3SPrintTask;
import com.melbebex.www.jcprintersdk.printer.b3s.B3sPrinterInfoGetter;
import com.melbebex.www.jcprintersdk.printer.b3s.B3sPrinterInfoSetter;
import com.melbebex.www.jcprintersdk.printerInterface.PrintTask;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoGetter;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoSetter;

public class B3SFactory extends AbstractFactory {

    /**
     * Holds the protocol that the constructor sets and that getPrinterSetter and getPrintTask in
     * this class read.
     */
    int protocol;

    public B3SFactory(int protocol){
        this.protocol = protocol;
    }

    /**
     * 设置打印机配置
     *
     * @return
     */
    @Override
    public PrinterInfoSetter getPrinterSetter() {
        return new B3sPrinterInfoSetter(protocol);
    }

    /**
     * 获取打印机信息
     *
     * @return
     */
    @Override
    public PrinterInfoGetter getPrinterGetter() {
        return new B3sPrinterInfoGetter();
    }

    /**
     * 打印任务
     *
     * @return
     */
    @Override
    public PrintTask getPrintTask() {
        // Only protocol 1 gives the New task. Every other value, including 2 and above, gets
        // B3SPrintTask.
        if (1 == protocol) {
            return B3SPrintNewTask.getInstance();
        }
        return B3SPrintTask.getInstance();
    }
}

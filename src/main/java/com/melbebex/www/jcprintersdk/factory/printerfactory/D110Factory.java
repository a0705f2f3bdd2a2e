/*
 * Builds the setter, getter and print task for one printer model, keeping the protocol through
 * D11Factory's constructor. The setter and getter are new objects on each call, both given the
 * protocol. The print task is one of three getInstance results selected by protocol.
 */
package com.melbebex.www.jcprintersdk.factory.printerfactory;

import com.melbebex.www.jcprintersdk.printer.d110.D110NewPrintTask;
import com.melbebex.www.jcprintersdk.printer.d110.D110PrintTask;
import com.melbebex.www.jcprintersdk.printer.d110.D110PrinterInfoGetter;
import com.melbebex.www.jcprintersdk.printer.d110.D110PrinterInfoSetter;
import com.melbebex.www.jcprintersdk.printer.d110.D110V3PrintTask;
import com.melbebex.www.jcprintersdk.printerInterface.PrintTask;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoGetter;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoSetter;

public class D110Factory extends D11Factory {

    public D110Factory(int protocol) {
        super(protocol);
    }

    /**
     * 设置打印机配置
     *
     * @return
     */
    @Override
    public PrinterInfoSetter getPrinterSetter() {
        return new D110PrinterInfoSetter(protocol);
    }

    /**
     * 获取打印机信息
     *
     * @return
     */
    @Override
    public PrinterInfoGetter getPrinterGetter() {
        return new D110PrinterInfoGetter(protocol);
    }

    /**
     * 打印任务
     *
     * @return
     */
    @Override
    public PrintTask getPrintTask() {
        // Protocol 1 maps to the New task and 2 to the V3 task. Any other value, including 0 and
        // anything above 2, gets the base D110PrintTask.
        if (1 == protocol) {
            return D110NewPrintTask.getInstance();
        }else if(2==protocol){
            return D110V3PrintTask.getInstance();
        }
        return D110PrintTask.getInstance();
    }

}

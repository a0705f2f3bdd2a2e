/*
 * Hands out the setter, getter and print task for one printer model, extending
 * AbstractB21SppFactory and storing the protocol itself. Only the setter is built with the
 * protocol. The getter takes no arguments, and getPrintTask returns the same getInstance result
 * whatever the protocol.
 */
package com.melbebex.www.jcprintersdk.factory.printerfactory;

import com.melbebex.www.jcprintersdk.factory.printerfactory.b21factory.AbstractB21SppFactory;
import com.melbebex.www.jcprintersdk.printer.b20.B20PrintTask;
import com.melbebex.www.jcprintersdk.printer.b20.B20PrinterInfoGetter;
import com.melbebex.www.jcprintersdk.printer.b20.B20PrinterInfoSetter;
import com.melbebex.www.jcprintersdk.printerInterface.PrintTask;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoGetter;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoSetter;

public class B20Factory extends AbstractB21SppFactory {

    /**
     * Stores the protocol in the inherited field, which getPrinterSetter later passes to the new
     * setter.
     */
    public B20Factory(int protocol){
        this.protocol = protocol;
    }

    /**
     * 设置打印机配置
     *
     * @return
     */
    @Override
    public PrinterInfoSetter getPrinterSetter() {
        return new B20PrinterInfoSetter(protocol);
    }

    /**
     * 获取打印机信息
     *
     * @return
     */
    @Override
    public PrinterInfoGetter getPrinterGetter() {
        return new B20PrinterInfoGetter();
    }

    /**
     * 打印任务
     *
     * @return
     */
    @Override
    public PrintTask getPrintTask() {
        return B20PrintTask.getInstance();
    }

}

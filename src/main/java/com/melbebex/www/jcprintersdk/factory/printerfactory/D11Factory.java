/*
 * Builds the setter, getter and print task for one printer model from a stored protocol value.
 * Each call to the setter or getter method creates a new object given that protocol. B16, B18, C1,
 * D101 and D110 factories in this package extend this class, pass the protocol through its
 * constructor and override all three methods.
 */
package com.melbebex.www.jcprintersdk.factory.printerfactory;

import com.melbebex.www.jcprintersdk.factory.AbstractFactory;
import com.melbebex.www.jcprintersdk.printer.d11.D11NewPrintTask;
import com.melbebex.www.jcprintersdk.printer.d11.D11PrintTask;
import com.melbebex.www.jcprintersdk.printer.d11.D11PrinterInfoGetter;
import com.melbebex.www.jcprintersdk.printer.d11.D11PrinterInfoSetter;
import com.melbebex.www.jcprintersdk.printer.d11.D11V3PrintTask;
import com.melbebex.www.jcprintersdk.printerInterface.PrintTask;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoGetter;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoSetter;

public class D11Factory extends AbstractFactory {

    public D11Factory(int protocol){
        this.protocol = protocol;
    }

    /**
     * 设置打印机配置
     *
     * @return
     */
    @Override
    public PrinterInfoSetter getPrinterSetter() {
        return new D11PrinterInfoSetter(protocol);
    }

    /**
     * 获取打印机信息
     *
     * @return
     */
    @Override
    public PrinterInfoGetter getPrinterGetter() {
        return new D11PrinterInfoGetter(protocol);
    }

    /**
     * 打印任务
     *
     * @return
     */
    @Override
    public PrintTask getPrintTask() {
        // Protocol 1 gives the New task and 2 gives the V3 task. Every other value, for example 0
        // or 3, falls through to the base D11PrintTask.
        if (1 == protocol) {
            return D11NewPrintTask.getInstance();
        }else if(2==protocol){
            return D11V3PrintTask.getInstance();
        }
        return D11PrintTask.getInstance();
    }

}

/*
 * Supplies the setter, getter and print task for one printer model, keeping the protocol through
 * D11Factory's constructor. Each call to the setter or getter method builds a new object and hands
 * it the protocol. The print task comes from a getInstance call picked by protocol.
 */
package com.melbebex.www.jcprintersdk.factory.printerfactory;

import com.melbebex.www.jcprintersdk.printer.b18.B18NewPrintTask;
import com.melbebex.www.jcprintersdk.printer.b18.B18PrinterInfoGetter;
import com.melbebex.www.jcprintersdk.printer.b18.B18PrinterInfoSetter;
import com.melbebex.www.jcprintersdk.printer.b18.B18V3PrintTask;
import com.melbebex.www.jcprintersdk.printerInterface.PrintTask;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoGetter;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoSetter;

public class B18Factory extends D11Factory {

    public B18Factory(int protocol) {
        super(protocol);
    }

    /**
     * 设置打印机配置
     *
     * @return
     */
    @Override
    public PrinterInfoSetter getPrinterSetter() {
        return new B18PrinterInfoSetter(protocol);
    }

    /**
     * 获取打印机信息
     *
     * @return
     */
    @Override
    public PrinterInfoGetter getPrinterGetter() {
        return new B18PrinterInfoGetter(protocol);
    }

    /**
     * 打印任务
     *
     * @return
     */
    @Override
    public PrintTask getPrintTask() {
        // Only protocol 2 selects the V3 task. Protocol 1 and every other value, including 0, end
        // at B18NewPrintTask, because the final return names the same class as the first branch.
        if (1 == protocol) {
            return B18NewPrintTask.getInstance();
        }else if(2==protocol){
            return B18V3PrintTask.getInstance();
        }
        return B18NewPrintTask.getInstance();
    }

}

/*
 * Creates the setter, getter and print-task objects for one printer model, extending
 * AbstractFactory directly and storing the protocol itself. The setter is given the protocol but
 * the getter is built without it, so only the setter and the print-task choice depend on that
 * value.
 */
package com.melbebex.www.jcprintersdk.factory.printerfactory;

import com.melbebex.www.jcprintersdk.factory.AbstractFactory;
import com.melbebex.www.jcprintersdk.printer.b1.B1PrinterInfoGetter;
import com.melbebex.www.jcprintersdk.printer.b1.B1PrinterInfoSetter;
import com.melbebex.www.jcprintersdk.printer.b1.B1V3PrintTask;
import com.melbebex.www.jcprintersdk.printer.b1.B1V4PrintTask;
import com.melbebex.www.jcprintersdk.printerInterface.PrintTask;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoGetter;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoSetter;

public class B1Factory extends AbstractFactory {

    public B1Factory(int protocol){
        this.protocol = protocol;
    }

    /**
     * 设置打印机配置
     *
     * @return
     */
    @Override
    public PrinterInfoSetter getPrinterSetter() {
        return new B1PrinterInfoSetter(protocol);
    }


    /**
     * 获取打印机信息
     *
     * @return
     */
    @Override
    public PrinterInfoGetter getPrinterGetter() {
        return new B1PrinterInfoGetter();
    }

    /**
     * 打印任务
     *
     * @return
     */
    @Override
    public PrintTask getPrintTask() {
        // Any protocol below 3, including 0 and negatives, gets the V3 task, and 3 or above gets
        // the V4 task. For example, protocol 2 gives V3 and protocol 3 gives V4.
        if(protocol<3){
            return B1V3PrintTask.getInstance();
        }else{
            return B1V4PrintTask.getInstance();
        }
    }

}

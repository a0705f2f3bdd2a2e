/*
 * Creates the setter, getter and print task for one printer model, extending AbstractFactory and
 * storing the protocol itself. The setter gets the protocol and the getter does not. The print
 * task is chosen among four getInstance results according to protocol, so this value decides which
 * task version is used.
 */
package com.melbebex.www.jcprintersdk.factory.printerfactory;

import com.melbebex.www.jcprintersdk.factory.AbstractFactory;
import com.melbebex.www.jcprintersdk.printer.b32.B32NewPrintTask;
import com.melbebex.www.jcprintersdk.printer.b32.B32PrintTask;
import com.melbebex.www.jcprintersdk.printer.b32.B32PrinterInfoGetter;
import com.melbebex.www.jcprintersdk.printer.b32.B32PrinterInfoSetter;
import com.melbebex.www.jcprintersdk.printer.b32.B32V3PrintTask;
import com.melbebex.www.jcprintersdk.printer.b32.B32V4PrintTask;
import com.melbebex.www.jcprintersdk.printerInterface.PrintTask;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoGetter;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoSetter;

public class B32Factory extends AbstractFactory {

    public B32Factory(int protocol){
        this.protocol = protocol;
    }

    /**
     * 设置打印机配置
     *
     * @return
     */
    @Override
    public PrinterInfoSetter getPrinterSetter() {
        return new B32PrinterInfoSetter(protocol);
    }


    /**
     * 获取打印机信息
     *
     * @return
     */
    @Override
    public PrinterInfoGetter getPrinterGetter() {
        return new B32PrinterInfoGetter();
    }

    /**
     * 打印任务
     *
     * @return
     */
    @Override
    public PrintTask getPrintTask() {
        // The tests run in order: 1 gives New, 2 gives V3, and 3 or more gives V4. Only 0 and
        // negative values reach the base B32PrintTask. For example, protocol 5 fails the first two
        // tests and returns the V4 task.
        if (1 == protocol) {
            return B32NewPrintTask.getInstance();
        } else if(2==protocol){
            return B32V3PrintTask.getInstance();
        }else if(protocol>=3){
            return B32V4PrintTask.getInstance();
        }
        return B32PrintTask.getInstance();
    }

}

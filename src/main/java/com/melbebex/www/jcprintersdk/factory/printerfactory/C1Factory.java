/*
 * Reuses D11Factory's constructor to keep the protocol and overrides all three methods. Each call
 * builds a new setter and getter, both given the protocol. The print task does not depend on the
 * protocol.
 */
package com.melbebex.www.jcprintersdk.factory.printerfactory;

import com.melbebex.www.jcprintersdk.printer.c1.C1PrintTask;
import com.melbebex.www.jcprintersdk.printer.c1.C1PrinterInfoGetter;
import com.melbebex.www.jcprintersdk.printer.c1.C1PrinterInfoSetter;
import com.melbebex.www.jcprintersdk.printerInterface.PrintTask;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoGetter;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoSetter;

public class C1Factory extends D11Factory {

    public C1Factory(int protocol) {
        super(protocol);
    }

    /**
     * 设置打印机配置
     *
     * @return
     */
    @Override
    public PrinterInfoSetter getPrinterSetter() {
        return new C1PrinterInfoSetter(protocol);
    }

    /**
     * 获取打印机信息
     *
     * @return
     */
    @Override
    public PrinterInfoGetter getPrinterGetter() {
        return new C1PrinterInfoGetter(protocol);
    }

    /**
     * 打印任务
     *
     * @return
     */
    @Override
    public PrintTask getPrintTask() {
        // Returns the same getInstance result for every protocol, replacing the protocol-based
        // choice made in D11Factory.
        return C1PrintTask.getInstance();
    }

}

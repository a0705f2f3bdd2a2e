package com.melbebex.www.jcprintersdk.printer.b16;

import com.melbebex.www.jcprintersdk.printer.d11.D11NewPrintTask;

/**
 * B16 print task for protocol 1: the D11NewPrintTask task. isWaitProgress turns false once the
 * last copy of the current page is reported (B18NewPrintTask).
 */
public class B16NewPrintTask extends D11NewPrintTask {

    protected boolean isWaitProgress = true;

    private static B16NewPrintTask instance;

    public static synchronized B16NewPrintTask getInstance() {
        if (instance == null) {
            instance = new B16NewPrintTask();
        }
        return instance;
    }
}

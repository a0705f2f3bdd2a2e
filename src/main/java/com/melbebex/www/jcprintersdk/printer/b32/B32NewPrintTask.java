package com.melbebex.www.jcprintersdk.printer.b32;

import com.melbebex.www.jcprintersdk.printer.d11.D11NewPrintTask;

/**
 * B32 print task for protocol 1: the D11NewPrintTask task (same sending and limits).
 */
public class B32NewPrintTask extends D11NewPrintTask {

    private static B32NewPrintTask instance;

    public static synchronized B32NewPrintTask getInstance() {
        if (instance == null) {
            instance = new B32NewPrintTask();
        }
        return instance;
    }
}

package com.melbebex.www.jcprintersdk.printer.d101;

import com.melbebex.www.jcprintersdk.printer.d11.D11NewPrintTask;

/**
 * D101 print task for protocol 1: the D11NewPrintTask task (same sending and limits).
 */
public class D101NewPrintTask extends D11NewPrintTask {

    private static D101NewPrintTask instance;

    public static synchronized D101NewPrintTask getInstance() {
        if (instance == null) {
            instance = new D101NewPrintTask();
        }
        return instance;
    }
}

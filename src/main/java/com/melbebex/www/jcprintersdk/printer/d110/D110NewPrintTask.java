package com.melbebex.www.jcprintersdk.printer.d110;

import com.melbebex.www.jcprintersdk.printer.d11.D11NewPrintTask;

/**
 * D110 print task for protocol 1: the D11NewPrintTask task (same sending and limits).
 */
public class D110NewPrintTask extends D11NewPrintTask {

    private static D110NewPrintTask instance;

    public static synchronized D110NewPrintTask getInstance() {
        if (instance == null) {
            instance = new D110NewPrintTask();
        }
        return instance;
    }
}

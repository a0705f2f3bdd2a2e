package com.melbebex.www.jcprintersdk.printer.p1;

import com.melbebex.www.jcprintersdk.printer.d11.D11NewPrintTask;

/**
 * P1 print task for protocol 1: the D11NewPrintTask task (same sending and limits).
 */
public class P1NewPrintTask extends D11NewPrintTask {

    private static P1NewPrintTask instance;

    public static synchronized P1NewPrintTask getInstance() {
        if (instance == null) {
            instance = new P1NewPrintTask();
        }
        return instance;
    }
}

package com.melbebex.www.jcprintersdk.printer.b21spp.b21c2b;

import com.melbebex.www.jcprintersdk.printer.d11.D11NewPrintTask;

/**
 * B21 C2B print task for protocol 1: the D11NewPrintTask task (same sending and limits).
 */
public class B21C2BNewPrintTask extends D11NewPrintTask {

    private static B21C2BNewPrintTask instance;

    public static synchronized B21C2BNewPrintTask getInstance() {
        if (instance == null) {
            instance = new B21C2BNewPrintTask();
        }
        return instance;
    }
}

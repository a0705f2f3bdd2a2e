package com.melbebex.www.jcprintersdk.printer.b21spp.b21c2b_zx;

import com.melbebex.www.jcprintersdk.printer.d11.D11PrintTask;

/**
 * B21 C2B-ZX print task for old firmware: the D11PrintTask task (same sending and limits).
 */
public class B21C2BZXPrintTask extends D11PrintTask {

    private static B21C2BZXPrintTask instance;

    public static synchronized B21C2BZXPrintTask getInstance() {
        if (instance == null) {
            instance = new B21C2BZXPrintTask();
        }
        return instance;
    }
}

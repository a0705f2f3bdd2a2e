package com.melbebex.www.jcprintersdk.printer.b21spp.b21c2b;

import com.melbebex.www.jcprintersdk.printer.d11.D11PrintTask;

/**
 * B21 C2B print task for protocol 0: the D11PrintTask task (same sending and limits).
 */
public class B21C2BPrintTask extends D11PrintTask {

    private static B21C2BPrintTask instance;

    public static synchronized B21C2BPrintTask getInstance() {
        if (instance == null) {
            instance = new B21C2BPrintTask();
        }
        return instance;
    }
}

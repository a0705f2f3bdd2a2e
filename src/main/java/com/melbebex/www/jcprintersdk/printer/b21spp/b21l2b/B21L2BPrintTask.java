package com.melbebex.www.jcprintersdk.printer.b21spp.b21l2b;

import com.melbebex.www.jcprintersdk.printer.d11.D11PrintTask;

/**
 * B21 L2B print task: the D11PrintTask task (same sending and limits).
 */
public class B21L2BPrintTask extends D11PrintTask {

    private static B21L2BPrintTask instance;

    public static synchronized B21L2BPrintTask getInstance() {
        if (instance == null) {
            instance = new B21L2BPrintTask();
        }
        return instance;
    }
}

package com.melbebex.www.jcprintersdk.printer.b21spp.b21c2b_zx;

import com.melbebex.www.jcprintersdk.printer.k1.K1PrintTask;

/**
 * B21 (C2B/C2B-ZX) print task from protocol 2: the K1PrintTask task (same sending and limits).
 */
public class B21C2BZXNewPrintTask extends K1PrintTask {

    private static B21C2BZXNewPrintTask instance;

    public static synchronized B21C2BZXNewPrintTask getInstance() {
        if (instance == null) {
            instance = new B21C2BZXNewPrintTask();
        }
        return instance;
    }
}

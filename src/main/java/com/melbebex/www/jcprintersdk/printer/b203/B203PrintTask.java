/*
 * Shared print task for this model that adds nothing to B21C2BZXNewPrintTask except its own lazily
 * created instance. B20PrintTask builds on it.
 */
package com.melbebex.www.jcprintersdk.printer.b203;

import com.melbebex.www.jcprintersdk.printer.b21spp.b21c2b_zx.B21C2BZXNewPrintTask;

public class B203PrintTask extends B21C2BZXNewPrintTask {
    public static final String TAG = "B203PrintTask";
    /**
     * Volatile for the double-checked locking in getInstance.
     */
    private static volatile B203PrintTask sB21C2BPrintTask;

    public static B203PrintTask getInstance() {
        if (sB21C2BPrintTask == null) {
            synchronized (B203PrintTask.class) {
                if (sB21C2BPrintTask == null) {
                    sB21C2BPrintTask = new B203PrintTask();
                }
            }
        }
        return sB21C2BPrintTask;
    }
}

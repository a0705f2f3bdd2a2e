/*
 * Lazily created shared print task for H10 printers that adds nothing to the D11 V3 flow;
 * H1V3PrintTask builds on it.
 */
package com.melbebex.www.jcprintersdk.printer.h10;

import com.melbebex.www.jcprintersdk.printer.d11.D11V3PrintTask;

public class H10V3PrintTask extends D11V3PrintTask {
    protected static final String TAG = "H10V3PrintTask";

    /**
     * Volatile for the double-checked locking in getInstance; subclasses keep separate instances.
     */
    private static volatile H10V3PrintTask h10V3PrintTask;

    public static H10V3PrintTask getInstance() {
        if (h10V3PrintTask == null) {
            synchronized (H10V3PrintTask.class) {
                if (h10V3PrintTask == null) {
                    h10V3PrintTask = new H10V3PrintTask();
                }
            }
        }
        return h10V3PrintTask;
    }
}

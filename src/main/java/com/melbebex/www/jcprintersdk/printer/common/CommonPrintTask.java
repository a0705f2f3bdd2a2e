/*
 * Provides the protocol V5 print task unchanged, as one lazily created shared instance.
 */
package com.melbebex.www.jcprintersdk.printer.common;

import com.melbebex.www.jcprintersdk.printer.ProtocolV5PrinterTask;

/**
 * Common printing operation
 * <p>
 * Remark: inherits the protocol V5 print task
 **/
public class CommonPrintTask extends ProtocolV5PrinterTask {
    protected static final String TAG = "CommonPrintTask";

    /**
     * volatile lets the double-checked lock in getInstance give other threads a fully constructed
     * instance.
     */
    private static volatile CommonPrintTask commonPrintTask = null;

    public static CommonPrintTask getInstance() {
        if (commonPrintTask == null) {
            synchronized (CommonPrintTask.class) {
                if (commonPrintTask == null) {
                    commonPrintTask = new CommonPrintTask();
                }
            }
        }
        return commonPrintTask;
    }
}

package com.melbebex.www.jcprintersdk.printer.fust;

import com.melbebex.www.jcprintersdk.printer.d11.D11NewPrintTask;

/**
 * Fust print task for protocol 1: the D11NewPrintTask task (same sending and limits).
 */
public class FustNewPrintTask extends D11NewPrintTask {

    private static FustNewPrintTask instance;

    public static synchronized FustNewPrintTask getInstance() {
        if (instance == null) {
            instance = new FustNewPrintTask();
        }
        return instance;
    }
}

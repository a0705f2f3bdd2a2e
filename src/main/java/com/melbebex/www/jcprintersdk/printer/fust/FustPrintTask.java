package com.melbebex.www.jcprintersdk.printer.fust;

import com.melbebex.www.jcprintersdk.printer.d11.D11PrintTask;

/**
 * Fust print task for protocol 0: the D11PrintTask task (same sending and limits).
 */
public class FustPrintTask extends D11PrintTask {

    private static FustPrintTask instance;

    public static synchronized FustPrintTask getInstance() {
        if (instance == null) {
            instance = new FustPrintTask();
        }
        return instance;
    }
}

package com.melbebex.www.jcprintersdk.printer.fust;

import com.melbebex.www.jcprintersdk.printer.k1.K1PrintTask;

/**
 * Fust print task for protocol 2: the K1PrintTask task (same sending and limits).
 */
public class FustV3PrintTask extends K1PrintTask {

    private static FustV3PrintTask instance;

    public static synchronized FustV3PrintTask getInstance() {
        if (instance == null) {
            instance = new FustV3PrintTask();
        }
        return instance;
    }
}

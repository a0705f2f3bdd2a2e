package com.melbebex.www.jcprintersdk.printer.k1s;

import com.melbebex.www.jcprintersdk.printer.k1.K1PrintTask;

/**
 * K1S print task: the K1PrintTask task (same sending and limits).
 */
public class K1SPrintTask extends K1PrintTask {

    private static K1SPrintTask instance;

    public static synchronized K1SPrintTask getInstance() {
        if (instance == null) {
            instance = new K1SPrintTask();
        }
        return instance;
    }
}

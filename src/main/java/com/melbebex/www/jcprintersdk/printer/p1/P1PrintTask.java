package com.melbebex.www.jcprintersdk.printer.p1;

import com.melbebex.www.jcprintersdk.printer.d11.D11PrintTask;

/**
 * P1 print task for protocol 0: the D11PrintTask task (same sending and limits).
 */
public class P1PrintTask extends D11PrintTask {

    private static P1PrintTask instance;

    public static synchronized P1PrintTask getInstance() {
        if (instance == null) {
            instance = new P1PrintTask();
        }
        return instance;
    }
}

package com.melbebex.www.jcprintersdk.printer.d101;

import com.melbebex.www.jcprintersdk.printer.d11.D11PrintTask;

/**
 * D101 print task for protocol 0: the D11PrintTask task (same sending and limits).
 */
public class D101PrintTask extends D11PrintTask {

    private static D101PrintTask instance;

    public static synchronized D101PrintTask getInstance() {
        if (instance == null) {
            instance = new D101PrintTask();
        }
        return instance;
    }
}

package com.melbebex.www.jcprintersdk.printer.d101;

import com.melbebex.www.jcprintersdk.printer.d11.D11V3PrintTask;

/**
 * D101 print task for protocol 2: the D11V3PrintTask task (same sending and limits).
 */
public class D101V3PrintTask extends D11V3PrintTask {

    private static D101V3PrintTask instance;

    public static synchronized D101V3PrintTask getInstance() {
        if (instance == null) {
            instance = new D101V3PrintTask();
        }
        return instance;
    }
}

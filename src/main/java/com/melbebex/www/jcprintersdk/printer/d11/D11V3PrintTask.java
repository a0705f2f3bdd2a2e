package com.melbebex.www.jcprintersdk.printer.d11;

import com.melbebex.www.jcprintersdk.printer.k1.K1PrintTask;

/**
 * D11 print task for protocol 2: the K1PrintTask task (same sending and limits).
 */
public class D11V3PrintTask extends K1PrintTask {

    private static D11V3PrintTask instance;

    public static synchronized D11V3PrintTask getInstance() {
        if (instance == null) {
            instance = new D11V3PrintTask();
        }
        return instance;
    }
}

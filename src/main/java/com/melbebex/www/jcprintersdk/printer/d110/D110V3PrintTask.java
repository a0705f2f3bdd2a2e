package com.melbebex.www.jcprintersdk.printer.d110;

import com.melbebex.www.jcprintersdk.printer.d11.D11V3PrintTask;

/**
 * D110 print task for protocol 2: the D11V3PrintTask task (same sending and limits).
 */
public class D110V3PrintTask extends D11V3PrintTask {

    private static D110V3PrintTask instance;

    public static synchronized D110V3PrintTask getInstance() {
        if (instance == null) {
            instance = new D110V3PrintTask();
        }
        return instance;
    }
}

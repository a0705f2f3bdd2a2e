package com.melbebex.www.jcprintersdk.printer.d110;

import com.melbebex.www.jcprintersdk.printer.d11.D11PrintTask;

/**
 * D110 print task for protocol 0: the D11PrintTask task (same sending and limits).
 */
public class D110PrintTask extends D11PrintTask {

    private static D110PrintTask instance;

    public static synchronized D110PrintTask getInstance() {
        if (instance == null) {
            instance = new D110PrintTask();
        }
        return instance;
    }
}

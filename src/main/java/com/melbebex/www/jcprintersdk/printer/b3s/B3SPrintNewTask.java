package com.melbebex.www.jcprintersdk.printer.b3s;

import com.melbebex.www.jcprintersdk.printer.d11.D11NewPrintTask;

/**
 * B3S print task for protocol 1: the D11NewPrintTask task (same sending and limits).
 */
public class B3SPrintNewTask extends D11NewPrintTask {

    private static B3SPrintNewTask instance;

    public static synchronized B3SPrintNewTask getInstance() {
        if (instance == null) {
            instance = new B3SPrintNewTask();
        }
        return instance;
    }
}

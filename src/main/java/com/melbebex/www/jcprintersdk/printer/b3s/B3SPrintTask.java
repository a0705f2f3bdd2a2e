package com.melbebex.www.jcprintersdk.printer.b3s;

import com.melbebex.www.jcprintersdk.printer.d11.D11PrintTask;

/**
 * B3S print task: the D11PrintTask task (same sending and limits).
 */
public class B3SPrintTask extends D11PrintTask {

    private static B3SPrintTask instance;

    public static synchronized B3SPrintTask getInstance() {
        if (instance == null) {
            instance = new B3SPrintTask();
        }
        return instance;
    }
}

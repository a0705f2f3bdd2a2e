package com.melbebex.www.jcprintersdk.printer.b16;

import com.melbebex.www.jcprintersdk.printer.d11.D11V3PrintTask;

/**
 * B16 print task for protocol 2: the D11V3PrintTask task (same sending and limits).
 */
public class B16V3PrintTask extends D11V3PrintTask {

    private static B16V3PrintTask instance;

    public static synchronized B16V3PrintTask getInstance() {
        if (instance == null) {
            instance = new B16V3PrintTask();
        }
        return instance;
    }
}

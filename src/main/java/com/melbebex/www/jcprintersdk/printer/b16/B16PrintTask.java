package com.melbebex.www.jcprintersdk.printer.b16;

import com.melbebex.www.jcprintersdk.printer.d11.D11PrintTask;

/**
 * B16 print task for protocol 0: the D11PrintTask task (same sending and limits).
 */
public class B16PrintTask extends D11PrintTask {

    private static B16PrintTask instance;

    public static synchronized B16PrintTask getInstance() {
        if (instance == null) {
            instance = new B16PrintTask();
        }
        return instance;
    }
}

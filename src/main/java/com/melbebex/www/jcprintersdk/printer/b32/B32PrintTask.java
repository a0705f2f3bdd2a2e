package com.melbebex.www.jcprintersdk.printer.b32;

import com.melbebex.www.jcprintersdk.printer.d11.D11PrintTask;

/**
 * B32 print task for protocol 0: the D11PrintTask task (same sending and limits).
 */
public class B32PrintTask extends D11PrintTask {

    private static B32PrintTask instance;

    public static synchronized B32PrintTask getInstance() {
        if (instance == null) {
            instance = new B32PrintTask();
        }
        return instance;
    }
}

package com.melbebex.www.jcprintersdk.printer.b18;

import com.melbebex.www.jcprintersdk.printer.d11.D11V3PrintTask;

/**
 * B18 print task for protocol 2: the D11V3PrintTask task (same sending and limits).
 */
public class B18V3PrintTask extends D11V3PrintTask {

    private static B18V3PrintTask instance;

    public static synchronized B18V3PrintTask getInstance() {
        if (instance == null) {
            instance = new B18V3PrintTask();
        }
        return instance;
    }
}

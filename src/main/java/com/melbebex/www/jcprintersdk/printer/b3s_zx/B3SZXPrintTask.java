package com.melbebex.www.jcprintersdk.printer.b3s_zx;

import com.melbebex.www.jcprintersdk.printer.d11.D11PrintTask;

/**
 * B3S-ZX print task: the D11PrintTask task (same sending and limits).
 */
public class B3SZXPrintTask extends D11PrintTask {

    private static B3SZXPrintTask instance;

    public static synchronized B3SZXPrintTask getInstance() {
        if (instance == null) {
            instance = new B3SZXPrintTask();
        }
        return instance;
    }
}

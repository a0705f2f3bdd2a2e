package com.melbebex.www.jcprintersdk.printer.b1;

import com.melbebex.www.jcprintersdk.printer.k1.K1PrintTask;

/**
 * B1 print task below protocol 3: the K1PrintTask task (same sending and limits).
 */
public class B1V3PrintTask extends K1PrintTask {

    private static B1V3PrintTask instance;

    public static synchronized B1V3PrintTask getInstance() {
        if (instance == null) {
            instance = new B1V3PrintTask();
        }
        return instance;
    }
}

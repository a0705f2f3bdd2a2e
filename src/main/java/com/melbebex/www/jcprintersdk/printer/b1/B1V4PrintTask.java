package com.melbebex.www.jcprintersdk.printer.b1;

import com.melbebex.www.jcprintersdk.printer.k1.K1V4PrintTask;

/**
 * B1 print task from protocol 3: the K1V4PrintTask task (same sending and limits).
 */
public class B1V4PrintTask extends K1V4PrintTask {

    private static B1V4PrintTask instance;

    public static synchronized B1V4PrintTask getInstance() {
        if (instance == null) {
            instance = new B1V4PrintTask();
        }
        return instance;
    }
}

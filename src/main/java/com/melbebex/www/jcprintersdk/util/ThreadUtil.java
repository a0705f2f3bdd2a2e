package com.melbebex.www.jcprintersdk.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Thread pools of the SDK.
 */
public class ThreadUtil {

    /**
     * A new single-thread pool whose thread carries the given name.
     */
    public static ExecutorService getSingleThreadPool(final String name) {
        return Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, name);
            }
        });
    }

    public static ExecutorService getSingleThreadPool() {
        return Executors.newSingleThreadExecutor();
    }
}

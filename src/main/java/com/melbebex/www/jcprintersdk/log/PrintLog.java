/*
 * Writes every message under one logcat tag, formatted as tag#method: msg. Info, error, exception
 * and error-code lines are always written.
 */
package com.melbebex.www.jcprintersdk.log;

import android.content.Context;
import android.util.Log;

/**
 * SDK log: writes to logcat. Debug lines are written only after enableDebug().
 */
public class PrintLog {

    private static final String TAG = "JCPrinterSdk";
    /**
     * Volatile, so a call to enableDebug() on one thread is seen by loggers on other threads;
     * nothing sets it back to false.
     */
    private static volatile boolean debug = false;

    /**
     * The context is ignored and nothing is set up.
     */
    public static void init(Context context) {
    }

    public static void enableDebug() {
        debug = true;
    }

    public static void debug(String tag, String method, String msg) {
        if (debug) {
            Log.d(TAG, format(tag, method, msg));
        }
    }

    public static void info(String tag, String method, String msg) {
        Log.i(TAG, format(tag, method, msg));
    }

    public static void error(String tag, String method, String msg) {
        Log.e(TAG, format(tag, method, msg));
    }

    public static void logException(String tag, String method, Exception e) {
        // The exception goes to Log.e as well, so its stack trace is written after the line.
        Log.e(TAG, format(tag, method, "exception"), e);
    }

    public static void logErrorCode(String tag, String method, int errorCode) {
        Log.e(TAG, format(tag, method, "error code " + errorCode));
    }

    /**
     * For example, format("Task", "send", "ok") gives "Task#send: ok".
     */
    private static String format(String tag, String method, String msg) {
        return tag + "#" + method + ": " + msg;
    }
}

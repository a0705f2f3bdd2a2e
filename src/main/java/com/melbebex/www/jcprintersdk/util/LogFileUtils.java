package com.melbebex.www.jcprintersdk.util;

import android.util.Log;

/**
 * Extra SDK log lines. logSwitch turns them on or off; logWriteToFileSwitch only records whether
 * the lines should also go to a file, which this build does not keep.
 */
public class LogFileUtils {

    private static volatile boolean logOn = true;
    private static volatile boolean writeToFile = false;

    public static void logSwitch(boolean on) {
        logOn = on;
    }

    public static void logWriteToFileSwitch(boolean on) {
        writeToFile = on;
    }

    public static void d(String tag, String msg) {
        if (logOn) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (logOn) {
            Log.e(tag, msg);
        }
    }
}

package com.melbebex.www.jcprintersdk.log;

/**
 * Connection log: the connection steps go to the SDK log at info level.
 */
public class PrintConnLog {

    public static void info(String tag, String method, String msg) {
        PrintLog.info(tag, method, "[conn] " + msg);
    }
}

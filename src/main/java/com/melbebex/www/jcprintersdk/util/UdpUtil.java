package com.melbebex.www.jcprintersdk.util;

import com.melbebex.www.jcprintersdk.callback.ScanCallback;

/**
 * WiFi printer search. This build has no LAN search: no datagram is sent and the callback gets
 * no result.
 */
public class UdpUtil {

    public static void search(ScanCallback callback, int times) {
    }
}

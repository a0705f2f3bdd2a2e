/*
 * Reports whether WiFi is switched on in the phone's settings.
 */
package com.melbebex.www.jcprintersdk.util;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * WiFi state of the phone.
 */
public class WifiSupport {

    public static boolean isOpenWifi(Application application) {
        WifiManager manager = (WifiManager) application.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // A missing WifiManager service counts as WiFi off.
        return manager != null && manager.isWifiEnabled();
    }
}

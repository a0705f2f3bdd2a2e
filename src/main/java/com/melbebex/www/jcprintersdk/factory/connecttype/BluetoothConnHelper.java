/*
 * Classifies printers by their advertised name and can detach one Activity lifecycle callback from
 * the running Application. getDeviceType returns a small family number, and getDeTonggerDeviceType
 * returns a hex model code or the caller's fallback. The detach work runs later on the main thread
 * through the handler.
 */
package com.melbebex.www.jcprintersdk.factory.connecttype;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.melbebex.www.jcprintersdk.log.PrintLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Pattern;

public class BluetoothConnHelper {


    public final static String TAG = "BluetoothConnHelper";

    //handler
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * First match wins. Any name starting with "RF-BHS" gives 4. A null
     * name throws.
     */
    public static int getDeviceType(String deviceName) {
        // The match is case-insensitive and covers the whole name: "B3_" followed by 4 to 6
        // digits, so "b3_12345" gives 1.
        if (Pattern.compile("^B[3]_\\d{4,6}$", Pattern.CASE_INSENSITIVE).matcher(deviceName).matches()) {
            return 1;
        } else if (Pattern.compile("^RF-BHS", Pattern.CASE_INSENSITIVE).matcher(deviceName).find()) {
            return 4;
        } else if (
                Pattern.compile("^B[1]{2}[a-zA-Z]?-\\d{8,12}$", Pattern.CASE_INSENSITIVE).matcher(deviceName).matches() ||
                        Pattern.compile("^B[5][0][a-zA-Z]?-\\d{8,12}$", Pattern.CASE_INSENSITIVE).matcher(deviceName).matches() ||
                        Pattern.compile("^U[0-9]{2}[a-zA-Z]?-\\d{8,12}$", Pattern.CASE_INSENSITIVE).matcher(deviceName).matches() ||
                        Pattern.compile("^[ST][0-9]-\\d{8,12}$", Pattern.CASE_INSENSITIVE).matcher(deviceName).matches() ||
                        Pattern.compile("^JC-M[9][0]-\\d{8,12}$", Pattern.CASE_INSENSITIVE).matcher(deviceName).matches()
        ) {
            // Names such as "B11-12345678", "U20-123456789" or "T6-12345678" land here. Because
            // this test runs before the prefix test below, "T2-12345678" gives 2, not 3.
            return 2;
        } else if (
                //判断设备是否T2打印机
                deviceName.startsWith("T2") || deviceName.startsWith("BTP")
        ) {
            return 3;
        }
        return 0;

    }

    /**
     * Returns sType unless a pattern matches. The tests are case-sensitive full matches, and the
     * first match wins: "B50-12345678" gives 0xca01, while "B50W-12345678" gives 0xca02. A null
     * name throws.
     */
    public static int getDeTonggerDeviceType(String deviceName, int sType) {
        int deviceType = sType;
        if (deviceName.matches("^S[1][a-zA-Z]?-\\d{8,12}$")) {
            deviceType = 0xc902;
        } else if (deviceName.matches("^S[2][a-zA-Z]?-\\d{8,12}$")) {
            deviceType = 0xc903;
        } else if (deviceName.matches("^S[3][a-zA-Z]?-\\d{8,12}$")) {
            deviceType = 0xc904;
        } else if (deviceName.matches("^B[5][0]-\\d{8,12}$")) {
            deviceType = 0xca01;
        } else if (deviceName.matches("^B[5][0][W]?-\\d{8,12}$")) {
            deviceType = 0xca02;
        } else if (deviceName.matches("^B[1]{2}[a-zA-Z]?-\\d{8,12}$")) {
            deviceType = 0xc901;
        } else if (deviceName.matches("^[T][6]-\\d{8,12}$")) {
            deviceType = 0xca03;
        } else if (deviceName.matches("^[T][7]-\\d{8,12}$")) {
            deviceType = 0xca05;
        } else if (deviceName.matches("^[T][8]-\\d{8,12}$")) {
            deviceType = 0xca06;
        } else if (deviceName.matches("^JC-M[9][0]-\\d{8,12}$")) {
            deviceType = 0xc905;
        }
        return deviceType;
    }


    /**
     * Returns true at once, before the work runs. The Runnable runs on the main thread one second
     * later.
     */
    private boolean keepConnectionInBackground() {

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // The Application is reached by reflection on
                    // ActivityThread.currentApplication, so no Context has to be passed in.
                    Application application = (Application) Class.forName("android.app.ActivityThread").
                            getMethod("currentApplication").invoke(null);
                    Field mActivityLifecycleCallbacksField = Class.forName("android.app.Application").
                            getDeclaredField("mActivityLifecycleCallbacks");
                    mActivityLifecycleCallbacksField.setAccessible(true);
                    ArrayList mActivityLifecycleCallbacks = (ArrayList) mActivityLifecycleCallbacksField.get(application);
                    Iterator it = mActivityLifecycleCallbacks.iterator();
                    while (it.hasNext()) {
                        Application.ActivityLifecycleCallbacks callback = (Application.ActivityLifecycleCallbacks) it.next();
                        // Each registered callback whose canonical class name equals that string
                        // is unregistered. Any exception from the reflection or the loop is
                        // silently ignored.
                        if (callback.getClass().getCanonicalName() != null && callback.getClass().
                                getCanonicalName().equals("com.dothantech.common.c")) {
                            PrintLog.info(TAG, "keepConnectionInBackground", "remove DETONG sdk activity lifecycle success");
                            application.unregisterActivityLifecycleCallbacks(callback);
                        }
                    }
                } catch (Exception ignore) {

                }
            }
        }, 1000);
        return true;
    }
}

/*
 * Builds short device description strings from android.os.Build, with the brand and model falling
 * back to an empty string when null.
 */
package com.android.jcycgj.util.trigger

import android.os.Build

/**
 * Android 设备数据
 */

class DeviceUtils{
    companion object{
        fun getAndroidSystemVersion(): String {
            return "Android ${Build.VERSION.RELEASE}"
        }

        fun getDeviceBrand(): String {
            return Build.BRAND ?: ""
        }

        fun getDeviceModel(): String {
            return Build.MODEL ?: ""
        }
    }
}

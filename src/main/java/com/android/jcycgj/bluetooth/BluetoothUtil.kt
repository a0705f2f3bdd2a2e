/*
 * Helpers that read or switch the adapter's power state and match a device's advertised name
 * against printer model prefixes. Matching takes the text before the first '-' (or '_' in one
 * helper) as the brand and tests it with contains or equality; an empty name never matches.
 */
package com.android.jcycgj.bluetooth

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.text.TextUtils

object BluetoothUtil {

    /**
     * Counts turning on as on, so callers see true before the adapter has finished starting.
     */
    fun getBluetoothState(adapter: BluetoothAdapter): Boolean {
        return adapter.state in arrayOf(BluetoothAdapter.STATE_ON, BluetoothAdapter.STATE_TURNING_ON)
    }

    fun setBlueToothStatus(enabled: Boolean, bluetoothAdapter: BluetoothAdapter) {
        if (enabled) {
            bluetoothAdapter.enable()
        } else {
            bluetoothAdapter.disable()
        }
    }

    /**
     * Matching uses substring containment on the brand part, so "A8" also matches a brand such as
     * "XA8", and "T7" matches "T70".
     */
    var supportedDevices = arrayOf("A8", "S2", "T7", "B50", "T8", "A20", "A63", "TP2M_H")
    /**
     * 获取支持的 蓝牙打印机
     */
    fun fitDevices(device: BluetoothDevice): Boolean {
        var flag = false
        if (!TextUtils.isEmpty(device.name)) {
            supportedDevices.forEach { supported ->
                val split = device.name.split("-")
                val fitDevice = if (split.isNotEmpty()) {
                    split[0].contains(supported) //品牌名
                } else {
                    false
                }
                if(fitDevice){
                    flag =  true
                    // This only ends the current lambda call; later entries are still checked, but
                    // flag stays true once set.
                    return@forEach
                }
            }
        }
        return flag
    }

    fun fitDeviceByName(device: BluetoothDevice,deviceName:String): Boolean {
        var flag = false
        if (!TextUtils.isEmpty(device.name)) {
            val split = device.name.split("-")
            val fitDevice = if (split.isNotEmpty()) {
                split[0].contains(deviceName) //品牌名
            } else {
                false
            }
            if(fitDevice){
                flag =  true
            }
        }
        return flag
    }
     /**
      * For "A20-00158" returns "A20"; a name without '-' is returned whole.
      */
     fun getDeviceBrandName(deviceName:String): String {
         val split = deviceName.split("-")
         return if (split.isNotEmpty()) {
             split[0] //品牌名
         } else {
             ""
         }
     }
    /**
     * String form of the same check: deviceName "B50-1234" with wantDeviceName "B5" returns true
     * because "B50" contains "B5".
     */
    fun fitDeviceByName(deviceName:String,wantDeviceName:String): Boolean {
        var flag = false
        if (deviceName.isNotEmpty()) {
            val split = deviceName.split("-")
            val fitDevice = if (split.isNotEmpty()) {
                split[0].contains(wantDeviceName) //品牌名
            } else {
                false
            }
            if(fitDevice){
                flag =  true
            }
        }
        return flag
    }

    /**
     * A20-00158 这种名字  没有**-型号
     * 例如  A20-00158
     * 取 A20
     */

    private fun fitBlueNameToType(device: BluetoothDevice): String {
        // Splits on '-' first and falls back to '_' only when no '-' is present, so "TP2M_H" gives
        // "TP2M" and a name with neither gives an empty type.
        var type = ""
        if (!TextUtils.isEmpty(device.name)) {
            type = if (device.name.contains("-")) {
                device.name.split("-")[0]
            } else {
                if (device.name.contains("_")) {
                    device.name.split("_")[0]
                } else {
                    ""
                }
            }
        }
        return type
    }
    fun fitDevicesByName(device: BluetoothDevice, choose: String): Boolean {
        var flag = false
        // Exact equality here, unlike the contains checks above; an empty type is never matched,
        // even if choose is empty.
        if (!TextUtils.isEmpty(fitBlueNameToType(device))) {
            flag = fitBlueNameToType(device) == choose//蓝牙已经设置好了型号
        }
        return flag
    }
}

/*
 * Defines an event carrying one status code and an optional device, with the codes grouped into
 * connection, adapter and scan states; every code here is a distinct integer.
 */
package com.android.jcycgj.bluetooth

import android.bluetooth.BluetoothDevice

class BluetoothEvent constructor(val status: Int) {
    companion object {

        const val COVER_DISCONNECT = 0x0A
        /**
         * 连接状态
         */
        const val BOND_NONE = 0x04
        const val BOND_BONDING = 0x05
        const val BOND_BONDED = 0x03
        const val CONNECT = 0x02//已连接
        const val DISCONNECT = 0x01//未连接
        const val ERROR = 0xFF

        /**
         * 适配器状态
         */
        const val STATE_OFF = 0x06//关闭
        const val STATE_ON = 0x07//打开
        const val STATE_TURNING_OFF = 0x09//正在关闭
        const val STATE_TURNING_ON = 0x08//正在打开

        /**
         * 扫描状态
         */
        const val FOUND = 0x10
        const val DISCOVERY_FINISHED = 0x11
        const val DISCOVERY_STARTED = 0x12

    }

    var bluetoothDevice: BluetoothDevice? = null

    /**
     * Used for device-related events such as FOUND; the single-argument form leaves the device
     * null.
     */
    constructor(status: Int, device: BluetoothDevice) : this(status) {
        this.bluetoothDevice = device
    }
}

package com.android.jcycgj.bluetooth

import android.bluetooth.BluetoothDevice

/**
 * Bluetooth listener.
 */
interface BluetoothListener {
    /**
     * 蓝牙状态监听.
     */
    fun onBluetoothStateChange(state: Int, device: BluetoothDevice?)

}

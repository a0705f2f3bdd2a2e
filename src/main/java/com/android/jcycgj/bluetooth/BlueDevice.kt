/*
 * Holds a device's name, address and status code, and maps an Android bond state to one of three
 * status codes, reported through a callback that may fire later, after an asynchronous connection
 * check.
 */
package com.android.jcycgj.bluetooth

import android.bluetooth.BluetoothDevice
import com.android.jcycgj.util.print.PrintManager

class BlueDevice constructor(var name: String = "", var address: String = "", var status: Int = 0) {


    companion object {
        val UNBOND = 1//未配对
        val BONDED = 2//已配对
        val CONNECTED = 3//已连接

        fun transferBlueStatus(bluetoothDevice: BluetoothDevice, listener: ((status: Int) -> Unit)) {
            var status: Int = UNBOND
            // A state other than these two, such as bonding, falls through without calling the
            // listener.
            when (bluetoothDevice.bondState) {
                BluetoothDevice.BOND_NONE -> {
                    status = UNBOND
                    listener.invoke(UNBOND)
                }
                BluetoothDevice.BOND_BONDED -> {
                    MyBluetoothManager.isConnected {
                        val connectedName = PrintManager.getPrinterName()
                        // Bonded becomes CONNECTED only when the printer link is up and the
                        // printer's name equals this device's name.
                        status = if (it && connectedName == bluetoothDevice.name) {
                            CONNECTED
                        } else {
                            BONDED
                        }
                        listener.invoke(status)
                    }

                }
            }

        }
    }
}

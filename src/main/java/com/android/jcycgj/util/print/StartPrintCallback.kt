/*
 * Decides how to start a print from a status code. On RFID success the stored print density is
 * applied at once. For missing or out-of-range RFID and for a network failure, a hint dialog is
 * shown first, and density -2 is set only once the dialog calls back. Normal labels start
 * directly, and statuses not listed start nothing.
 */
package com.android.jcycgj.util.print

import com.android.jcycgj.bluetooth.BluetoothUtil
import com.android.jcycgj.bluetooth.MyBluetoothManager
import com.android.jcycgj.util.AppUtils

internal class StartPrintCallback(private val utils: PrintUtils) :
    (Int, PrintContent) -> Unit
{
    override fun invoke(pSstatus: Int, printContent: PrintContent) {
        when(pSstatus){
            PrintUtils.RFID_SUCCESS->{ //设置打印密度
                printContent.printDensity = AppUtils.getPrintDensiy()
                utils.startPrint(printContent)
            }
            PrintUtils.RFID_NO->{//如果没有读取到rfid
                utils.showRfidHintDialog{
                    printContent.printDensity = -2
                    utils.startPrint(printContent)
                }
            }
            PrintUtils.RFID_OUT_OF_RANGE->{
                utils.showRfidHintDialog{
                    printContent.printDensity = -2
                    utils.startPrint(printContent)
                }
            }
            PrintUtils.NORMAL_LABEL->{
                // Needs a connected device, since the !! throws if bluetoothDevice is null; only a
                // device matched by the name "A20" gets the stored density, others keep
                // printContent's current value.
                if (BluetoothUtil.fitDeviceByName(MyBluetoothManager.default.bluetoothDevice!!,"A20")){
                    printContent.printDensity = AppUtils.getPrintDensiy()
                }
                utils.startPrint(printContent)
            }
            PrintUtils.NO_NETWORK->{//网络异常
                utils.showRfidHintDialog{
                    printContent.printDensity = -2
                    utils.startPrint(printContent)
                }
            }
        }
    }



}

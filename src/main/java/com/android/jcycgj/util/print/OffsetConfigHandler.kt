/*
 * Applies machine offset settings to PrintUtils, builds the PrintContent for the whole job, and
 * reports one print type through onSuccess. When the bean is null, the offsets already held in
 * utils are kept. Products are expanded into printProductList by their counts, and the page range
 * spans that list. For plain labels onSuccess is called at once. For the RFID path it is called
 * from the RFID info callback, so it may arrive asynchronously.
 */
package com.android.jcycgj.util.print

import android.text.TextUtils
import com.android.jcycgj.bean.RFIDInfoBean
import com.android.jcycgj.bean.SystemMachineOffsetBean
import com.android.jcycgj.bluetooth.BluetoothUtil
import com.android.jcycgj.bluetooth.MyBluetoothManager
import com.android.jcycgj.presenter.RFIDPresenter
import com.android.jcycgj.util.Constant
import com.blankj.utilcode.util.LogUtils

internal class OffsetConfigHandler(
    private val utils: PrintUtils,
    private val onSuccess: (printType: Int, content: PrintContent) -> Unit
) : Function1<SystemMachineOffsetBean?, Unit> {

    override fun invoke(bean: SystemMachineOffsetBean?) {
        bean?.run {
            utils.androidLeftOffset = androidLeftOffset.toFloat()
            utils.androidRightOffset = androidRightOffset.toFloat()
            utils.androidUpOffset = androidUpOffset.toFloat()
            utils.androidDownOffset = androidDownOffset.toFloat()
        }
        LogUtils.d("SystemMachineOffset==>：{androidLeftOffset:${utils.androidLeftOffset};androidRightOffset==${utils.androidRightOffset};androidUpOffset==${utils.androidUpOffset};androidDownOffset==${utils.androidDownOffset}")
        // Runs after the four offsets are set, so the derived xOffset and yOffset read below
        // reflect them.
        utils.setConfigurationByOffset()
        val content = PrintContent()
        content.printTemplate = utils.mPrintTemplate
        utils.productList.forEach {
            var printCount = it.printCount
            val goodsId = it.goodsId
            // A count of 0 still prints one copy. For example, counts 2 and 0 add three entries,
            // so pageEnd is 3.
            if (printCount == 0) {
                printCount = 1
            }
            for (i in 0 until printCount) {
                utils.printProductList.add(it)
            }
        }
        content.pageStart = 1
        content.pageEnd = utils.printProductList.size
        content.printCount = 1
        content.priceDisplay = utils.mPrintTemplate.priceDisplay
        content.printDensity = PrintManager.getPrinterDensity()
        content.hOffset = utils.xOffset
        content.vOffset = utils.yOffset

        utils.run {
            //是否是rfid 标签
            recordType = 0
            val bluetoothDevice =
                MyBluetoothManager.default.bluetoothDevice!!
            // A device that fails the "A20" name check, or an RFIDSTATUS other than 1, is treated
            // as a normal label with no RFID lookup.
            if (!BluetoothUtil.fitDeviceByName(
                    bluetoothDevice,
                    "A20"
                ) || Constant.RFIDSTATUS != 1
            ) {
                onSuccess.invoke(PrintUtils.NORMAL_LABEL, content)
            } else {
                val printerRfidParameter = PrintManager.getPrinterRfidParameter()
                val uuid = printerRfidParameter?.get("RfidUuid") as String?
                LogUtils.d("RFID 内容 ：" + printerRfidParameter)

                // A missing parameter map or an empty RfidUuid means the consumable is not RFID,
                // which gives RFID_NO.
                if (printerRfidParameter != null && !TextUtils.isEmpty(uuid)) {
                    mRFIDPresenter.fetchRFIDInfo(
                        printerRfidParameter["RfidUuid"] as String,
                        mLoadDialog,
                        object : RFIDPresenter.RFIDINfoCallback {

                            override fun onSuccess(rfidInfoBean: RFIDInfoBean) {
                                recordType = 1
                                LogUtils.d("RFID 接口返回内容 ：" + rfidInfoBean)
                                val curValue = printerRfidParameter["RfidUsedPaperMetres"] as Int
                                val fixedAllowNum = printerRfidParameter["RfidAllPaperMetres"] as Int

                                // The limit is the smaller of the printer's total metres and the
                                // larger server allowance. For example, used 30, total 50,
                                // allowNum 40 and fixedAllowNum 45 give a limit of 45, and 30 < 45
                                // gives RFID_SUCCESS.
                                val allowNum =
                                    Math.max(rfidInfoBean.allowNum, rfidInfoBean.fixedAllowNum)
                                val minValue =
                                    Math.min(fixedAllowNum.toDouble(), allowNum)
                                if (curValue < minValue) {
                                    onSuccess.invoke(PrintUtils.RFID_SUCCESS, content)
                                } else {
                                    onSuccess.invoke(PrintUtils.RFID_OUT_OF_RANGE, content)
                                }
                                LogUtils.d("RFID 内容 已经打印量占总量比例 ：" + curValue / minValue)
                            }

                            // Any fetch error is reported as NO_NETWORK, together with the content
                            // already built.
                            override fun onError(msg: String) {
                                LogUtils.d("获取RFID接口onError msg" + msg)
                                onSuccess.invoke(PrintUtils.NO_NETWORK, content)
                            }
                        })
                } else {
                    LogUtils.d("非Rfid 耗材")
                    onSuccess.invoke(PrintUtils.RFID_NO, content)
                }
            }
        }
    }
}

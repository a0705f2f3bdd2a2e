/*
 * Works out the RFID consumable state for the home screen. It reads the printer's RFID parameter
 * map from PrintManager and, for an RFID consumable, asks RFIDPresenter for the allowed amounts.
 * The outcome goes to initRfidStatueView: true when there is no RFID data or the used length has
 * reached the computed total, and false when it is below the total or the lookup fails.
 */
package com.android.jcycgj.ui.fragment

import android.text.TextUtils
import com.android.jcycgj.bean.RFIDInfoBean
import com.android.jcycgj.presenter.RFIDPresenter
import com.android.jcycgj.util.print.PrintManager
import com.blankj.utilcode.util.LogUtils

/**
 * 初始化RFID耗材状态
 */
fun MainHomeFragment.initRfidState() {
    // 根据耗材UUID获取耗材信息,并判断是否快用完
    val printerRfidParameter = PrintManager.getPrinterRfidParameter()
    var rfidUuid: String? = printerRfidParameter?.get("RfidUuid") as String?
    LogUtils.d("RFID 内容 ：$printerRfidParameter")
    // A missing map and an empty RfidUuid are both treated as a non-RFID consumable.
    if (printerRfidParameter == null || TextUtils.isEmpty(rfidUuid)) {
        LogUtils.d("非Rfid 耗材")
        initRfidStatueView(true)
        return
    }

    // If mRFIDPresenter is null, nothing is fetched and initRfidStatueView is not called.
    mRFIDPresenter?.fetchRFIDInfo(printerRfidParameter.get("RfidUuid") as String, mLoadDialog, object : RFIDPresenter.RFIDINfoCallback {
        override fun onSuccess(rfidInfoBean: RFIDInfoBean) {
            LogUtils.d("RFID 接口返回内容 ：$rfidInfoBean")
            val rfidUsedPaperMetres = printerRfidParameter.get("RfidUsedPaperMetres") as Int
            val rfidAllPaperMetres = printerRfidParameter.get("RfidAllPaperMetres") as Int
            // 获取当前已经打印量
            val usedMetres = rfidUsedPaperMetres.toDouble()
            // 耗材固定值
            val fixedTotalMetres = rfidInfoBean.fixedAllowNum
            // 耗材可变值
            val allowTotalMetres = rfidInfoBean.allowNum
            // The larger of the two server allowances is capped by the chip's own total. For
            // example, all 100, allowNum 80 and fixedAllowNum 50 give 80, so 90 metres used passes
            // true.
            val totalMetres = Math.min(rfidAllPaperMetres.toDouble(), Math.max(allowTotalMetres, fixedTotalMetres)).toDouble()
            // 已打印量达到总量时传 true
            if (usedMetres < totalMetres) {
                initRfidStatueView(false)
            } else {
                initRfidStatueView(true)
            }
            LogUtils.d("RFID 内容 已经打印量占总量比例 ：" + usedMetres / totalMetres)
        }

        override fun onError(msg: String) {
            LogUtils.d("获取RFID接口超时")
            initRfidStatueView(false)
        }
    })
}

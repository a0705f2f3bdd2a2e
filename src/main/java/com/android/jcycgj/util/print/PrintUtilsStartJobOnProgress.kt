/*
 * Runs once for each page the printer reports as printed. It picks the current product and creates
 * a fresh PrintNum for it. The PrintNum carries its num over while the same goods keep printing,
 * and also updates the print history. It records the goods id as printed and advances
 * curPrintIndex with the progress text and bar. Once curPrintIndex reaches mTotalPrintCount, it
 * ends the print job.
 */
package com.android.jcycgj.util.print

import com.android.jcycgj.bean.PrintNum
import com.blankj.utilcode.util.LogUtils

class PrintUtilsStartJobOnProgress(
    private val utils: PrintUtils,
    private val pageIndex: Int,
    private val partIndex: Int
) {
    fun run() {
        if (!utils.productList.isNullOrEmpty()) {
            utils.tobaccoEditBean = if (utils.printProductList.size <= 1) {
                utils.printProductList[0]
            } else {
                // curPrintIndex is still the index of the page being reported here; it is only
                // advanced further down.
                utils.printProductList[utils.curPrintIndex]
            }
        }
        // A new PrintNum is made for each page; num carries on while the same product keeps printing.
        val lastPrintNum = utils.printNum
        utils.printNum = PrintNum(utils.tobaccoEditBean!!, utils.printType)
        // Example: a product with printCount 3 gives num 1, 2, 3 across its pages; at the first
        // page or a new goods id, num restarts at 0 and then becomes 1.
        if (utils.curPrintIndex > 0 && lastPrintNum != null && lastPrintNum.goods_id == utils.printNum!!.goods_id) {
            utils.printNum!!.num = lastPrintNum.num
        }
        utils.printNum!!.num++
        utils.printNum!!.print_num++
        if (!utils.printHistoryIdList.contains(utils.printNum!!)) {
            utils.printHistoryIdList.add(utils.printNum!!)
        } else {
            val find = utils.printHistoryIdList.filter { it.goods_id == utils.printNum!!.goods_id }
            if (find.isNotEmpty()) {
                find[0].print_num++
            }
        }

        // After a cancel, only the page that completes the product's count records its goods id,
        // and the flag is cleared so only this one page is treated this way.
        if (utils.isCancelPrint) {
            utils.isCancelPrint = false
            if (utils.printNum!!.num == utils.tobaccoEditBean!!.printCount) {
                if (utils.goodsIdList.indexOf(utils.tobaccoEditBean!!.goodsId) < 0) utils.goodsIdList.add(
                    utils.tobaccoEditBean!!.goodsId
                )
            }
        } else {
            if (utils.goodsIdList.indexOf(utils.tobaccoEditBean!!.goodsId) < 0) utils.goodsIdList.add(
                utils.tobaccoEditBean!!.goodsId
            )
        }
        utils.curPrintIndex++
        LogUtils.e("onProgress-->pageIndex=$pageIndex , partIndex=$partIndex , curPrintIndex=${utils.curPrintIndex}")
        // Shows pages done over allCount, for example "2/5".
        utils.progressTextView.text =
            "${utils.curPrintIndex}/${utils.allCount}"
        utils.progressBar.progress = utils.curPrintIndex
        // For example, with mTotalPrintCount 5, the fifth callback ends the print, after clearing
        // isCallEndJob.
        if (utils.curPrintIndex >= utils.mTotalPrintCount) {
            utils.isCallEndJob = false
            utils.endPrint(true)
        }
    }
}

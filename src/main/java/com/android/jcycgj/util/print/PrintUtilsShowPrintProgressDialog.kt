/*
 * Handles a click on the cancel button during printing. It swaps the progress views for a
 * "canceling" message, asks PrintManager to cancel the job and raises isCancelPrint. It also hides
 * the cancel button. After a 200 ms delay it works out which product was last printing, marks its
 * goods as done if all its copies were printed, and closes the print with a manual-cancel reason.
 */
package com.android.jcycgj.util.print

import android.util.Log
import android.view.View
import com.android.jcycgj.R
import com.android.jcycgj.util.RxUtils

class PrintUtilsShowPrintProgressDialog(private val utils: PrintUtils) : View.OnClickListener {

    override fun onClick(v: View) {
        utils.progressTextView.visibility = View.GONE
        utils.progressBar.visibility = View.GONE
        utils.printSuccessTextView.visibility = View.VISIBLE
        utils.printSuccessTextView.text = utils.context.getString(R.string.print_canceling)
        val isEnd = PrintManager.cancelJob()
        // The onProgress handler reads this flag: a page reported after a cancel counts only if it
        // completes the product's print count.
        utils.isCancelPrint = true
        utils.tvCancelPrint.visibility = View.GONE
        RxUtils.delay(null, 200) {
            Log.e("test", "cancel isEnd$isEnd")
            if (!utils.productList.isNullOrEmpty()) {
                // curPrintIndex counts pages already reported, so the product at index
                // curPrintIndex - 1 is the last one printed; for example, 3 gives
                // printProductList[2], and 0 means none yet, so the result is null.
                utils.tobaccoEditBean = if (utils.printProductList.size <= 1) {
                    utils.printProductList[0]
                } else {
                    if (utils.curPrintIndex > 0) {
                        utils.printProductList[utils.curPrintIndex - 1]
                    } else {
                        null
                    }
                }
            }
            if (utils.tobaccoEditBean != null) {
                // The goods id is recorded only when every copy was printed (num equals
                // printCount), and it is never added twice.
                if (utils.printNum?.num == utils.tobaccoEditBean?.printCount) {
                    if (utils.goodsIdList.indexOf(utils.tobaccoEditBean!!.goodsId) < 0) utils.goodsIdList.add(utils.tobaccoEditBean!!.goodsId)
                }
            }
            utils.endPrint(isEnd!!, utils.context.getString(R.string.cancel_by_hand))
        }
    }
}

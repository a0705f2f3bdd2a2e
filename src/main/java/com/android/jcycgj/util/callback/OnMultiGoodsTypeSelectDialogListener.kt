/*
 * Dialog callback that delivers the chosen HotPrintBean on confirm, or signals cancel.
 */
package com.android.jcycgj.util.callback

import com.android.jcycgj.bean.HotPrintBean

interface OnMultiGoodsTypeSelectDialogListener {
    fun onSure(hotPrintBean: HotPrintBean)

    fun onCancel()
}

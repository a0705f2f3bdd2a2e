/*
 * Holds a QR code print item's content, format code and error-correction level, and reports
 * whether the item differs from another one.
 */
package com.android.jckdcs.model.print.qrcode

import com.android.jcycgj.util.print.model.BaseItemModule
import com.android.jcycgj.util.print.model.qrcode.JCQrCodeFormat

class QrCodeItemModule : BaseItemModule() {

    /**
     * 二维码内容
     */
    var value = ""

    /**
     * 二维码格式
     */
    var codeType = JCQrCodeFormat.QR_CODE.codeValue

    /**
     * 容错率
     */
    var correctLevel = 0

    override fun isEdit(compareItemModuleEx: BaseItemModule): Boolean {
        if (super.isEdit(compareItemModuleEx)) {
            return true
        }
        // This cast throws ClassCastException when the other item is not a QrCodeItemModule; only
        // value and codeType are compared after the base check.
        compareItemModuleEx as QrCodeItemModule
        if (compareItemModuleEx.value != value) {
            return true
        }
        return compareItemModuleEx.codeType != codeType
    }
}

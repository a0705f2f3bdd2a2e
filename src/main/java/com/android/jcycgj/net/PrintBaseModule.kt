package com.android.jcycgj.net

/**
 * Envelope of the RFID / print-record replies (RFIDCallBack, JCUpdatePrintCallBack); same shape as [BaseModule].
 */
class PrintBaseModule<T> {

    var data: T? = null
    var code = "-1"
    var message = ""

    val error: String
        get() = if (message.isEmpty()) "服务器无数据返回" else message

    val isSuccess: Boolean
        get() = code == "100000"
}

package com.android.jcycgj.util.print.listener

/**
 * 打印进度回调
 */
interface PrintStatusListener {

    /**
     * 打印开始
     */
    fun onPrintStart()

    /**
     * 打印完成
     */
    fun onPrintFinish(msg: String)

    /**
     * 打印暂停
     */
    fun onPrintPause(msg: String)

    /**
     * 打印取消
     */
    fun onPrintCanceling()

    /**
     * 打印成功
     */
    fun onPrintSuccess()

    /**
     * 打印失败
     */
    fun onPrintFail(msg: String)
}

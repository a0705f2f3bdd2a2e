/*
 * Turns print-job events into changes on the shared PrintUtils: errors and cancels end the print
 * via endPrint, ribbon use adds to a running length, freed buffers request the next page, and
 * pause or resume flips isPausing.
 */
package com.android.jcycgj.util.print

import com.android.jcycgj.util.print.listener.PrintStatusListener
import com.android.jcycgj.util.print.model.PrintStatus
import com.blankj.utilcode.util.LogUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * <pre>
 * desc   : 打印任务的回调
 * </pre>
 */

class PrintJobCallback (private val utils: PrintUtils) : PrintManager.SimplePrintCallBack() {

    override fun onConcelJob(result: Boolean) {

    }

    /**
     * Raises isCallEndJob before calling endPrint(false, message); unlike printError, this runs on
     * the callback's own thread rather than the main thread.
     */
    override fun paperError(errorCode: Int, printState: Int) {
        val errorMessage: String =
            PrintManager.getPrintErrorMessage(errorCode)
        LogUtils.i("paperError-->errorCode=$errorCode,errorMessage=$errorMessage, PrintState=$printState")
        utils.isCallEndJob=true
        utils.endPrint(false, errorMessage)

    }

    override fun onRibbonUsed(length: Double) {
        // Running total: calls with 12.5 then 7.5 add 20.0 to printCardPaperLength, and nothing
        // here resets it.
        utils.printCardPaperLength += length
    }

    override fun printError(
        printErrorCode: Int,
        errorMessage: String,
        tipMessage: String,
        status: Int
    ) {
        LogUtils.d("printErrorCode :$printErrorCode errorMessage :$errorMessage  tipMessage :$tipMessage")
        // Posted to the main thread; endPrint runs after the when for every status, matched or
        // not.
        GlobalScope.launch(Dispatchers.Main) {
            when(status){
                2 -> {//未中断打印流程的打印异常
                    LogUtils.e("未中断打印流程的打印异常：$printErrorCode, msg: $errorMessage")
                    utils.isCallEndJob = true
                }
                // On cancel, the listener hears of the finish and the status becomes PRINT_FINISH
                // before endPrint runs.
                3 -> {
                    LogUtils.e("processOnCancel-->开始响应取消")
                    utils.clearLastCount()//清除上一次的打印记录
                    utils.isCallEndJob = true//主动取消时也要开放结束的接口
                    utils.listener?.onPrintFinish(errorMessage)
                    utils.printStatus =
                        PrintStatus.PRINT_FINISH
                }

            }
            utils.endPrint(false, errorMessage)
        }
    }

    override fun onBufferFree(pageIndex: Int, bufferSize: Int) {
        // pageIndex and bufferSize are unused; each freed buffer just requests the next page's
        // data.
        utils.genNextPageData(PrintUtilsStartJobOnBufferFree(utils))
    }

    override fun onProgress(pageIndex: Int, partIndex: Int, params: HashMap<String, Any>?) {
        GlobalScope.launch(Dispatchers.Main) {
            PrintUtilsStartJobOnProgress(utils, pageIndex, partIndex).run()
        }
    }

    /**
     * The result is only logged; isPausing is set either way.
     */
    override fun onPause(reuslt: Boolean) {
        LogUtils.e("SDK响应了暂停打印, reuslt: $reuslt")
        utils.isPausing = true
    }

    override fun onResume(reuslt: Boolean) {
        LogUtils.e("SDK响应了继续打印, result：$reuslt")
        utils.isPausing = false
    }

}

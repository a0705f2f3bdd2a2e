/*
 * Ends or cancels the current print job through the shared PrintUtils state, then updates the
 * progress dialog, notifies listeners and uploads print records. run marks the status as canceling
 * and calls PrintManager.endJob or cancelJob on a background dispatcher, at most once because of
 * isCallEndJob. Only while isPrintProcessEnd is still false does it post UI work to the main
 * thread and start the uploads. It then sets isPrintProcessEnd and PRINT_FINISH, so a second run
 * skips both the job call and the UI and upload block. An empty errorMessage counts as success.
 */
package com.android.jcycgj.util.print

import android.text.TextUtils
import android.util.Log
import android.view.View
import com.android.jcycgj.R
import com.android.jcycgj.bluetooth.MyBluetoothManager
import com.android.jcycgj.util.RxUtils
import com.android.jcycgj.util.print.model.PrintStatus
import com.android.jcycgj.util.trigger.presenter.TriggerPresenter
import com.blankj.utilcode.util.LogUtils
import com.obvavo.watermelon.util.showToast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EndPrintCoroutine(
    private val printUtils: PrintUtils,
    private val isEnd: Boolean,
    private val errorMessage: String,
    private val delayTime: Long
) {

    suspend fun run() {
        LogUtils.e("endPrint-->开始响应${if (isEnd) "结束" else "取消"}")
        val startTime = System.currentTimeMillis()
        // The listener hears canceling before the job call, and the status stays PRINT_CANCELING
        // until the end of run.
        printUtils.listener?.onPrintCanceling()
        printUtils.printStatus = PrintStatus.PRINT_CANCELING
        LogUtils.i("goodsIdList:" + printUtils.goodsIdList.toString())
        //结束或取消任务只执行一次
        if (!printUtils.isCallEndJob) {
            Log.e("test", "endJob")
            // The flag is set before suspending, so a run that starts while this one waits on the
            // background call sees it set.
            printUtils.isCallEndJob = true
            //在后台线程结束或取消打印任务
            withContext(Dispatchers.Default) {
                try {
                    if (isEnd) {
                        PrintManager.endJob()
                    } else {
                        PrintManager.cancelJob()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        if (!printUtils.isPrintProcessEnd) {
            // run does not wait for this block, so the uploads and the final status changes can
            // happen before it executes.
            GlobalScope.launch(Dispatchers.Main) {
                printUtils.tvCancelPrint.visibility = View.GONE
                printUtils.progressBar.visibility = View.GONE
                // Success path: show the finished icon, then after delayTime dismiss the dialog
                // and report.
                if (TextUtils.isEmpty(errorMessage)) {
                    printUtils.printSuccessTextView.visibility = View.VISIBLE
                    printUtils.ivProgress.setImageResource(R.drawable.ic_print_finished)
                    RxUtils.delay(null, delayTime) {
                        LogUtils.e("finished")
                        printUtils.printProgressDialog.dismiss()
                        // In label-apply mode onFinish comes from the completion of
                        // uploadPrintHistoryForLabelApply below instead.
                        if (!printUtils.isLabelApplyPrint) {
                            printUtils.onFinishListener?.onFinish(
                                printUtils.goodsIdList, errorMessage
                            )
                        }

                    }
                } else {
                    printUtils.printProgressDialog.dismiss()
                    // For a message containing the timeout text, the Bluetooth connection state
                    // picks between showing the message and a printer-disconnected toast.
                    if (errorMessage.contains("超时")) {
                        MyBluetoothManager.isConnected {
                            if (it) {
                                showToast(printUtils.context, errorMessage)
                            } else {
                                showToast(printUtils.context, "打印机已断开")
                            }
                        }
                    } else {
                        // A message containing the cancel_by_hand string gets no toast; any other
                        // message gets the cancellation suffix.
                        if (!errorMessage.contains(printUtils.context.getString(R.string.cancel_by_hand))) {
                            showToast(printUtils.context, errorMessage + "，打印取消中")
                        }
                    }
                    if (!printUtils.isLabelApplyPrint) {
                        printUtils.onFinishListener?.onFinish(printUtils.goodsIdList, errorMessage)
                    }
                }
            }
            // The print action is uploaded only when both the channel and the history id list are
            // non-empty.
            if (printUtils.mPrintChannel.isNotEmpty()) {
                if (printUtils.printHistoryIdList.isNotEmpty()) {
                    TriggerPresenter.uploadPrintAction(
                        printUtils.mPrintChannel,
                        printUtils.printHistoryIdList,
                        printUtils.mPrintTemplate,
                        printUtils.printType,
                        printUtils.printerBrandName,
                        printUtils.mStartTime
                    )
                }
            }
            // Label-apply mode reports onFinish after its upload completes, on success or error;
            // otherwise onFinish was already sent from the UI block.
            if (printUtils.isLabelApplyPrint) {
                printUtils.uploadPrintHistoryForLabelApply {
                    printUtils.onFinishListener?.onFinish(printUtils.goodsIdList, errorMessage)
                }
            } else {
                printUtils.uploadPrintHistory()
            }
        }
        // Set outside the check so that later runs skip the UI and upload block; the listener
        // receives an empty string.
        printUtils.isPrintProcessEnd = true
        printUtils.listener?.onPrintFinish("")
        printUtils.printStatus = PrintStatus.PRINT_FINISH
        LogUtils.e("endPrint-->${if (isEnd) "结束" else "取消"}完成, 耗时：${System.currentTimeMillis() - startTime}")
        LogUtils.e("endJob")
    }
}

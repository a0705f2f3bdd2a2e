/*
 * Logs the success or the error message of a print-data upload through RFIDPresenter's update
 * callback interface.
 */
package com.android.jcycgj.util.print

import com.android.jcycgj.presenter.RFIDPresenter
import com.blankj.utilcode.util.LogUtils

class EndPrintUploadCallback : RFIDPresenter.UPdateRFIDINfoCallback {
    override fun onSuccess() {
        LogUtils.d("打印上传成功上传打印数据")
    }

    override fun onError(msg: String) {
        LogUtils.d("打印上传数据失败${msg}")
    }

}

/*
 * Base download listener with empty callbacks that keeps the Disposable passed to onStart, so
 * cancel can set its flag later.
 */
package com.obvavo.watermelon.listener

import com.obvavo.watermelon.util.Disposable

abstract class OnFileDownloadListener: IFileDownloadListener {
    var mDisposable: Disposable? = null

    override fun onStart(disposable: Disposable) {
        mDisposable = disposable
    }

    /**
     * Does nothing until onStart has stored a Disposable.
     */
    fun cancel(){
        mDisposable?.isCancel = true
    }

    override fun onEnd() {}

    override fun onException(e: Exception) {}

    override fun onProgress(progress: Long) {}
}

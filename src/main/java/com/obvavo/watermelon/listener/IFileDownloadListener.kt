/*
 * Callbacks for a file download: onStart and onEnd default to doing nothing, while progress and
 * exceptions must be handled.
 */
package com.obvavo.watermelon.listener

import com.obvavo.watermelon.util.Disposable

interface IFileDownloadListener{
    /**
     * 开始字节
     */
    fun onStart(disposable: Disposable){}

    /**
     * 结束字节
     */
    fun onEnd(){}

    /**
     * 进度
     */
    fun onProgress(progress: Long)

    /**
     * 异常
     */
    fun onException(e: Exception)
}

/*
 * Checks a device's firmware version with the server, downloads the firmware file over HTTP and
 * then passes it to PrintManager.update for the device upgrade. It also provides helpers for
 * comparing version strings and building file URIs. In the firmware flow, the progress dialog is
 * shown first and hands back its widgets. The file is then downloaded to a fixed path in the app
 * files directory, and only a successful download starts the device update. Download and upgrade
 * callbacks both drive the same progress bar and label, so every UI change is posted to the Main
 * dispatcher.
 */
package com.android.jcycgj.presenter

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.FileProvider

import com.android.jcycgj.bean.DeviceVersionBean
import com.android.jcycgj.net.JCCallBack
import com.android.jcycgj.util.Api
import com.android.jcycgj.util.DialogUtils
import com.android.jcycgj.util.RegUtils
import com.android.jcycgj.util.print.PrintManager
import com.blankj.utilcode.util.LogUtils
import com.obvavo.watermelon.request.GetRequest
import com.obvavo.watermelon.util.Log
import com.obvavo.watermelon.util.showToast

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

object DeviceVersionPresenter {

    /**
     * 获取设备版本信息
     */
    fun getVersionInfo(
        machine_code: String,
        old_version: String,
        callback: GetVersionCallback
    ) {
        val url = Api.checkDeviceVersionUrl
        // Sends a GET request with machine_code and old_version as query parameters; the parsed
        // DeviceVersionBean or the error code and message are passed straight to the caller's
        // callback.
        GetRequest()
            .setUrl(url)
            .addParameter("machine_code", machine_code)
            .addParameter("old_version", old_version)
            .request(object : JCCallBack<DeviceVersionBean>() {
                override fun onNext(t: DeviceVersionBean) {
                    callback.onSuccess(t)
                }
                override fun onError(code: String, msg: String) {
                    callback.onFailed(code,msg)
                }
            })
    }

    /**
     * 下载文件
     * @param url  下载的地址
     * @param listener 下载监听
     */
    fun download(url: String, savePath: String, listener: OnDownloadListener) {
        // The coroutine only builds the request; OkHttp's enqueue runs the callbacks on its own
        // worker threads, so every listener method is called off the main thread and callers must
        // switch threads for UI work.
        GlobalScope.launch(Dispatchers.Default) {
            // HttpUrl.parse returns null for a malformed or non-http(s) address; the failure is
            // then reported and no request is made.
            val httpUrl = HttpUrl.parse(url)
            if (httpUrl == null) {
                listener.onDownloadFailed("下载地址不合法!")
                return@launch
            }
            val request = Request.Builder().url(url).build()
            //创建okHttpclient时设置超时时间和读写超时
            val client = OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build()
            client.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    listener.onDownloadFailed(e.toString())
                }
                override fun onResponse(call: Call, response: Response) {
                    // For a non-2xx reply the message is the code followed by the reason, e.g.
                    // "404Not Found"; the response is closed because its body will not be read.
                    if (!response.isSuccessful) {
                        listener.onDownloadFailed(response.code().toString() + response.message())
                        response.close()
                        return
                    }
                    var inputStream: InputStream? = null
                    val buf = ByteArray(2048)
                    var fileOutputStream: FileOutputStream? = null
                    try {
                        inputStream = response.body()!!.byteStream()
                        // contentLength is -1 when the server gives no length, which turns off
                        // progress reporting below.
                        val total: Long = response.body()!!.contentLength()
                        val file = File(savePath) //savePath 是 下载到本地的路径
                        // An existing file is not deleted, but FileOutputStream truncates it, so
                        // an earlier download at the same path is overwritten.
                        if (!file.exists()) {
                            file.createNewFile()
                        }
                        fileOutputStream = FileOutputStream(file)
                        var sum: Long = 0
                        try {
                            var len: Int = 0
                            // read returns -1 at end of stream; the also block stores each chunk
                            // length (at most 2048) in len.
                            while (inputStream.read(buf).also { len = it } != -1) {
                                fileOutputStream.write(buf, 0, len)
                                sum += len
                                // Percentage of bytes written so far, e.g. 1024 of 4096 gives 25;
                                // it is only reported when the total is known and positive.
                                val progress = (sum * 1.0f / total * 100).toInt()
                                if (total > 0) listener.onDownloading(progress)
                            }
                            fileOutputStream.flush()
                            // Success is reported after the flush but before the streams are
                            // closed in the finally block.
                            listener.onDownloadSuccess(file)
                        } catch (e: Exception) {
                            listener.onDownloadFailed(e.toString())
                        }
                    } catch (e: Exception) {
                        // Catches failures before the copy loop, such as a missing body hitting
                        // the non-null assertion or the file not being creatable.
                        listener.onDownloadFailed(e.toString())
                    } finally {
                        // Close errors are swallowed so that the second stream is still closed
                        // after the first one fails.
                        try {
                            inputStream?.close()
                        } catch (e: IOException) {
                        }
                        try {
                            fileOutputStream?.close()
                        } catch (e: IOException) {
                        }
                    }
                }
            })
        }
    }

    /**
     * 下载固件
     */
    fun download(
        versionBean: DeviceVersionBean,
        deviceName: String?,
        context: Context
    ) {
        // These are filled in when the dialog calls back with its views; until then they stay
        // null, which is why every use goes through ?.
        var mProgressBar: ProgressBar? = null
        var mTvProgress: TextView? = null
        var mTvRefresh: TextView? = null
        DialogUtils.showUpdataProgressDialog(context, deviceName, object : DialogUtils.DownloadAndShowTextDialogListener {
            override fun onDialogLayout(progressBar: ProgressBar, tvProgress: TextView) {
                mProgressBar = progressBar
                mTvProgress = tvProgress
            }
            override fun onRefresh(textView: TextView) {
                mTvRefresh = textView
            }
        })
        val filesDir = context.filesDir
        // A fixed file name, so each firmware download replaces the previous one.
        val savePath =
            filesDir.path + "/yc_temp.bin"
        download(versionBean.down_url, savePath, object : OnDownloadListener {
            override fun onDownloadSuccess(file: File) {
                LogUtils.d("固件升级进度 开始")
                // The download and the device transfer share one progress bar, so it is reset to 0
                // before the transfer starts.
                GlobalScope.launch(Dispatchers.Main) { //开始下发之前 进度条复位
                    mProgressBar?.progress = (0)
                    mTvProgress?.text = "0%"
                    mTvRefresh?.text = "固件升级中..."
                }
                // The listener receives null on success or an error message on failure; the dialog
                // is dismissed in both cases.
                deviceUpdate(versionBean.new_version, savePath, versionBean.crc,
                    listener = { errorMsg ->
                        LogUtils.d("固件升级进度 ：listener $errorMsg")
                        if (errorMsg == null) {
                            GlobalScope.launch(Dispatchers.Main) {
                                DialogUtils.dismissDeviceUpdataProgressDialog()
                                showToast(
                                    context,
                                    "固件升级成功，请重启打印机",
                                    Toast.LENGTH_LONG
                                )
                            }
                        } else {
                            GlobalScope.launch(Dispatchers.Main) {
                                DialogUtils.dismissDeviceUpdataProgressDialog()
                                showToast(context, errorMsg)
                            }
                        }
                    },
                    update = { progress ->
                        LogUtils.d("固件升级进度 ：$progress")
                        GlobalScope.launch(Dispatchers.Main) {
                            // Progress arrives as a string and is asserted non-null, e.g. "37"
                            // sets the bar to 37 and the label to "37%".
                            mProgressBar?.progress = progress!!.toInt()
                            mTvProgress?.text = "$progress%"
                        }
                    })
            }

            // Called from an OkHttp thread, so the widget updates are posted to Main.
            override fun onDownloading(progress: Int) {
                GlobalScope.launch(Dispatchers.Main) {
                    mProgressBar?.progress = progress
                    mTvProgress?.text = "$progress%"
                }
            }
            // A failed download is only logged and the dialog dismissed; the user sees no message.
            override fun onDownloadFailed(msg: String) {
                Log.e("download", "msg ==$msg")
                GlobalScope.launch(Dispatchers.Main) {
                    DialogUtils.dismissDeviceUpdataProgressDialog()
                }
            }
        })
    }

    /**
     * 获取文件mimetype
     */
    private fun getMIMEType(file: File): String {
        val ext = file.name.substring(file.name.lastIndexOf(".") + 1, file.name.length).toLowerCase()
        var type = "*"
        if (ext == "apk") {
            type = "application/vnd.android.package-archive"
            return "$type"
        }
        return "$type/*"
    }

    /**
     * 返回
     * true 需要升级
     * false 不需要升级
     */
    fun isNeedToUpdate(oldVersionName: String, newVersionName: String): Boolean {
        // True only when the new version is strictly greater; equal or invalid new versions give
        // false.
        if (compareVersionName(oldVersionName, newVersionName) > 0) {
            return true
        }
        return false
    }

    /**
     * 返回
     * true 需要升级
     * false 不需要升级
     */
    fun isNeedToUpdate(versionBean: DeviceVersionBean): Boolean {
        // Relies solely on the server-provided flag in the bean.
        return versionBean.isUpdate
    }

    /**
     * 对比2个版本号的大小
     * 返回1 new 比 old 大
     * 返回-1 new 比 old 小或无效
     * 返回0 new 比 old 相等
     */
    fun compareVersionName(oldVersionName: String, newVersionName: String): Int {
        // Spaces and ASCII letters are stripped, e.g. "V1.2 .3" becomes "1.2.3".
        var NewVersion =
            newVersionName.replace(" ", "").replace(
                "[a-zA-Z]".toRegex(),
                ""
            )

        // A new version with no digits or dots left is treated as invalid.
        if (NewVersion.length == 0) {
            return -1
        }
        var newVersionName1 = if (NewVersion.contains(".")) {
            NewVersion.split(".")
        } else {
            listOf(NewVersion)
        }
        // The old version is cleaned the same way, but its parts go through toInt without the
        // isNum check, so a non-numeric or empty part throws NumberFormatException.
        val versionName1 = if (oldVersionName.contains(".")) {
            oldVersionName.replace(" ", "").replace("[a-zA-Z]".toRegex(), "").split(".")
        } else {
            listOf(oldVersionName.replace(" ", "").replace("[a-zA-Z]".toRegex(), ""))
        }
        // When the new version has more parts, missing old parts count as 0: new "1.2.1" against
        // old "1.2" returns 1, while "1.2.0" against "1.2" returns 0.
        if (newVersionName1.size > versionName1.size) {
            for (i in newVersionName1.indices) {
                var currentVersionName = if (i >= versionName1.size) {
                    0
                } else {
                    versionName1.get(i).toInt()
                }

                if (!RegUtils.isNum(newVersionName1[i])) {
                    return -1
                }
                val versionName2 = newVersionName1[i].toInt()
                if (versionName2 > currentVersionName) {
                    return 1
                } else if (versionName2 < currentVersionName) {
                    return -1
                }
            }
        } else if (newVersionName1.size < versionName1.size) {
            // When the old version has more parts, missing new parts count as "0": new "1.3"
            // against old "1.2.5" returns 1 at the second part.
            for (i in versionName1.indices) {
                var versionName2 = if (i >= newVersionName1.size) {
                    "0"
                } else {
                    newVersionName1.get(i)
                }

                if (!RegUtils.isNum(versionName2)) {
                    return -1
                }
                if (versionName2.toInt() > versionName1[i].toInt()) {
                    return 1
                } else if (versionName2.toInt() < versionName1[i].toInt()) {
                    return -1
                }
            }
        } else {
            // With equal part counts, parts are compared pairwise, and the first difference
            // decides the result.
            for (i in newVersionName1.indices) {
                var versionName3 = newVersionName1[i]
                var versionName4 = versionName1[i]

                // A non-numeric new part returns -1, but only if no earlier part has already
                // decided the result.
                if (!RegUtils.isNum(versionName3)) {
                    return -1
                }
                if (versionName3.toInt() > versionName4.toInt()) {
                    return 1
                } else if (versionName3.toInt() < versionName4.toInt()) {
                    return -1
                }
            }
        }
        // Every compared part was equal.
        return 0
    }

    /**
     * 生成uri
     */
    fun getUri(context: Context, file: File, intent: Intent): Uri {
        var uri: Uri
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            uri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
        } else {
            uri = Uri.fromFile(file)
        }
        return uri
    }

    /**
     * 蓝牙设备固件升级
     * listener 返回null 升级成功，否则为错误信息
     * update 升级进度
     */
    fun deviceUpdate(
        newVersionName: String,
        filePath: String,
        crc: String,
        listener: (String?) -> Unit,
        update: (String?) -> Unit
    ) {
        // Passes all arguments straight to PrintManager, which performs the transfer and calls
        // listener and update.
        PrintManager.update(newVersionName, filePath,crc, listener, update)
    }

    /**
     * Callbacks for the URL-based download, invoked on OkHttp worker threads.
     */
    interface OnDownloadListener {
        /**
         * 下载成功
         */
        fun onDownloadSuccess(file: File)

        /**
         * @param progress
         * 下载进度
         */
        fun onDownloading(progress: Int)

        /**
         * 下载失败
         */
        fun onDownloadFailed(message: String)
    }

    /**
     * Caller-supplied result handler for getVersionInfo.
     */
    interface GetVersionCallback{
        fun onStart()
        fun onSuccess(versionBean: DeviceVersionBean)
        fun onFailed(code: String, msg: String)
    }
}

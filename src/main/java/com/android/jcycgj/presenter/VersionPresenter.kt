/*
 * Handles app updates: it fetches the latest version info from a server, compares dotted version
 * names, downloads an APK to a temp file and starts the system installer on it. The context-based
 * download drives a progress dialog by wrapping the path-based download in a listener that moves
 * every UI change onto the main thread. Download callbacks arrive on OkHttp's worker thread, not
 * on the caller's thread. openFile relies on getUri to set the grant flag before it adds its own
 * flags, and on getMIMEType to pick the APK type.
 */
package com.android.jcycgj.presenter

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.widget.ProgressBar

import androidx.core.content.FileProvider

import com.android.jcycgj.bean.VersionBean
import com.android.jcycgj.net.JCCallBack
import com.android.jcycgj.util.Api
import com.android.jcycgj.util.AppUtils
import com.android.jcycgj.util.DialogUtils
import com.android.jcycgj.util.FileDirUtils
import com.android.jcycgj.util.RegUtils
import com.obvavo.watermelon.request.GetRequest
import com.obvavo.watermelon.util.Log

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

object VersionPresenter {

    /**
     * Sends a GET to the check-version URL. On success the server's version name is stored through
     * AppUtils before the caller's onSuccess runs, so the saved name is already current when that
     * callback reads it. Errors pass their status and message through unchanged.
     */
    fun getVersionInfo(callback: GetVersionCallback) {

        GetRequest()
            .setUrl(Api.checkVersionUrl)
            .request(object : JCCallBack<VersionBean>() {
                override fun onError(status: String, message: String) {
                    callback.onFailed(status, message)
                }

                override fun onNext(data: VersionBean) {
                    AppUtils.saveNewVersionName(data.version)
                    callback.onSuccess(data)

                }

            })
    }


    /**
     * Listener for getVersionInfo; getVersionInfo itself calls only onSuccess and onFailed.
     */
    interface GetVersionCallback {
        fun onStart()
        fun onSuccess(versionBean: VersionBean)
        fun onFailed(code: String, message: String)
    }


    /**
     * 下载文件
     */
    fun download(url: String, savePath: String, listener: OnDownloadListener) {
        // The default-dispatcher coroutine only validates the URL and enqueues the call. The
        // transfer and all listener calls happen later on OkHttp's callback thread.
        GlobalScope.launch(Dispatchers.Default) {

            //检查地址的合法性
            val httpUrl = HttpUrl.parse(url)
            if (httpUrl == null) {
                listener?.onDownloadFailed("下载地址不合法!")
                return@launch
            }

            val request: Request = Request.Builder()
                .url(url)
                .build()
            // Each download builds a new client with 60-second connect, read and write timeouts.
            val okHttpClient: OkHttpClient = OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build()
            okHttpClient.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    listener?.onDownloadFailed(e.toString())
                }

                override fun onResponse(call: Call, response: Response) {
                    // A non-2xx response reports the code followed by the message, e.g. "404Not
                    // Found". The response is closed here because its body is never read.
                    if (!response.isSuccessful) {
                        listener?.onDownloadFailed("${response.code()}${response.message()}")
                        response.close()
                        return
                    }

                    var inputStream: InputStream? = null
                    val buf = ByteArray(2048)
                    var len: Int
                    var fos: FileOutputStream? = null
                    // 储存下载文件的目录
                    try {
                        inputStream = response.body()!!.byteStream()
                        val total = response.body()!!.contentLength()

                        val file = File(savePath)
                        // FileOutputStream below truncates an existing file, so a leftover APK
                        // from an earlier download is overwritten rather than appended to.
                        if(file.exists().not()){
                             file.createNewFile()
                        }
                        fos = FileOutputStream(file)
                        var sum: Long = 0
                        while (true) {
                            len = inputStream.read(buf)
                            if (len == -1) break
                            fos.write(buf, 0, len)
                            sum += len.toLong()
                            // Progress is the percentage of bytes read against the content length,
                            // e.g. 1024 of 4096 bytes gives 25. When the server sends no length,
                            // contentLength is -1, the value is meaningless, and the next line
                            // suppresses the callback.
                            var progress = (sum * 1.0f / total * 100).toInt()
                            // 下载中
                            if (total > 0) listener?.onDownloading(progress)
                        }

                        // Success is reported only after the whole body is written and flushed.
                        // The finally block closes both streams and ignores close errors.
                        fos.flush()
                        // 下载完成
                        listener?.onDownloadSuccess(file)
                    } catch (e: Exception) {
                        listener?.onDownloadFailed(e.toString())
                    } finally {
                        try {
                            inputStream?.close()
                        } catch (e: IOException) {
                        }
                        try {
                            fos?.close()
                        } catch (e: IOException) {
                        }
                    }
                }
            })
        }
    }


    /**
     * These callbacks are invoked from OkHttp's worker thread, so implementations must switch
     * threads for any UI work.
     */
    interface OnDownloadListener {
        fun onDownloadSuccess(file: File)
        fun onDownloading(progress: Int)
        fun onDownloadFailed(message: String)
    }


    fun download(url: String, context: Context) {

        // Set when the dialog's layout callback hands over its ProgressBar. Until then, progress
        // updates are dropped by the safe call.
        var mProgressBar: ProgressBar? = null

        val mDownloadDialog = DialogUtils.showDownloadProcessDialog(context, object : DialogUtils.DownloadDialogListener {
            override fun onDialogLayout(progressBar: ProgressBar) {
                mProgressBar = progressBar
            }
        })


        // Every download uses the same temp file name, so a new download replaces the previous
        // APK.
        val savePath = FileDirUtils.getTempFilePath("yc_temp.apk")
        Log.e("download", "savePath ==" + savePath)
        download(url, savePath, object : VersionPresenter.OnDownloadListener {
            override fun onDownloadSuccess(file: File) {
                // The installer is started before the dialog is dismissed, and it is started from
                // the download callback thread.
                openFile(context, file)
                GlobalScope.launch(Dispatchers.Main) {
                    mDownloadDialog.dismiss()
                }
            }

            override fun onDownloading(progress: Int) {
                GlobalScope.launch(Dispatchers.Main) {
                    mProgressBar?.progress = (progress)
                }
            }

            override fun onDownloadFailed(msg: String) {
                Log.e("download", "msg ==" + msg)
                GlobalScope.launch(Dispatchers.Main) {
                    mDownloadDialog.dismiss()
                }
            }
        })
    }


    /**
     * 打开并安装文件
     */
    fun openFile(context:Context,file: File) {
        var intent = Intent()

        // 给目标应用一个临时授权
        val uri=getUri(context, file, intent)
        Log.d("openFile","uri == " + uri)
        Log.d("openFile","uri path ==" + uri.path)

        // Must come after getUri: on Android 7+ getUri assigns intent.flags outright, so adding
        // NEW_TASK first would be wiped out. NEW_TASK is needed because context may not be an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);


        /**** 【关键-指定】 下面的type，要根据你的目标应用的文件类型修改 ****/
        intent.setDataAndType(uri, getMIMEType(file))
        context.startActivity(intent)
    }

    private fun getMIMEType(file: File): String {
        var type = "*"
        val fName = file.getName()
        //获取后缀名前的分隔符"."在fName中的位置。
        val dotIndex = fName.lastIndexOf(".")
        /* 获取文件的后缀名 */
        val end = fName.substring(dotIndex + 1, fName.length).toLowerCase()
        if (end == "apk") {
            type = "application/vnd.android.package-archive"
        }

        // 匹配MIME类型与打开文件应用数据筛选
        if (end != "apk") {
            //使用*通用MIME类型，确保打开文件时跳出选择框。
            type += "/*"
        }
        return type
    }


    /**
     *  判断是否要更新
     */
    fun isNeedToUpdate(oldVersionName: String, newVersionName: String): Boolean {
        // True only when compareVersionName returns 1, meaning newVersionName is strictly higher.
        return compareVersionName(oldVersionName, newVersionName) > 0
    }

    /**
     *  比对版本号
     */
    fun compareVersionName(oldVersionName: String, newVersionName: String): Int {
        // Spaces and all ASCII letters are stripped from the new name, so "v1.2 beta" becomes
        // "1.2". A name left empty counts as not newer.
        var newVersion = newVersionName.replace(" ", "")
        var pattern = Pattern.compile("[a-zA-Z]")
        var matcher = pattern.matcher(newVersion)
        newVersion = matcher.replaceAll("")
        if (newVersion.length == 0) return -1
        var newVArray: Array<String> = if (newVersion.contains(".")) {
            newVersion.split(".").toTypedArray()
        } else {
            arrayOf(newVersion)
        }
        var oldVArray: Array<String> = if (oldVersionName.contains(".")) {
            // Only an uppercase V is removed from the old name, and each old segment is parsed
            // directly with Integer.valueOf.
            oldVersionName.replace("V", "").split(".").toTypedArray()
        } else {
            arrayOf(oldVersionName.replace("V", ""))
        }
        // When the new name has more segments, missing old segments count as 0. New "1.2.1"
        // against old "1.2" compares 1=1 and 2=2, then 1>0, and returns 1.
        if (newVArray.size > oldVArray.size) {
            // 缺少的旧版本号段按 0 处理
            for (i in newVArray.indices) {
                var oldNum = 0
                if (i < oldVArray.size) {
                    oldNum = Integer.valueOf(oldVArray[i])
                }
                if (!RegUtils.isNum(newVArray[i])) {
                    return -1
                } else if (Integer.valueOf(newVArray[i]) > oldNum) {
                    return 1
                } else if (Integer.valueOf(newVArray[i]) < oldNum) {
                    return -1
                }
            }
        } else if (newVArray.size < oldVArray.size) {
            // 1.  newVArray[1,0]  , oldVArray[0,0,0,0]
            for (i in oldVArray.indices) {
                var newNum = "0"
                if (i < newVArray.size) {
                    newNum = newVArray[i]
                }
                if (!RegUtils.isNum(newNum)) {
                    return -1
                }
                if (Integer.valueOf(newNum) > Integer.valueOf(oldVArray[i])) {
                    return 1
                } else if (Integer.valueOf(newNum) < Integer.valueOf(oldVArray[i])) {
                    return -1
                }
            }
        } else if (newVArray.size == oldVArray.size) {
            // Equal lengths are compared pairwise as numbers, so "1.10" beats "V1.2" because 10 >
            // 2, unlike a string comparison. A non-numeric new segment returns -1, so the new
            // version is treated as not newer.
            for (i in newVArray.indices) {
                if (!RegUtils.isNum(newVArray[i])) {
                    return -1
                }
                if (Integer.valueOf(newVArray[i]) > Integer.valueOf(oldVArray[i])) {
                    return 1
                } else if (Integer.valueOf(newVArray[i]) < Integer.valueOf(oldVArray[i])) {
                    return -1
                }
            }
        }
        // Reached only when every segment matches after padding, e.g. "1.2" against "1.2.0".
        return 0
    }


    fun getUri(
        context: Context,
        file: File,
        intent: Intent
    ): Uri {
        var contentUri: Uri
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            contentUri =
                FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
        } else {
            contentUri = Uri.fromFile(file)
        }
        return contentUri
    }
}

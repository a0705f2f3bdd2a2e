/*
 * Shows a spreadsheet downloaded from a URL passed in the launching intent. init puts a
 * TbsReaderView into the fl_excel frame, reads the title, url and optional temp_file_name extras,
 * then downloads the file into the download directory. On success the URL is saved through
 * AppUtils, and openFile runs on the main thread to hand the local path to the reader. On failure
 * a toast is shown. The reader is stopped in onDestroy.
 */
package com.android.jcycgj.ui.activity

import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.widget.FrameLayout
import com.android.jcycgj.R
import com.android.jcycgj.ui.base.BaseActivity
import com.android.jcycgj.util.AppUtils
import com.android.jcycgj.util.DownloadUtil
import com.android.jcycgj.util.FileDirUtils
import com.obvavo.watermelon.dialog.BaseDialog
import com.obvavo.watermelon.util.showToast
import com.obvavo.watermelon.view.TitleBar
import com.tencent.smtt.sdk.TbsReaderView
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

open class ExcelViewActivity : BaseActivity() {
    lateinit var url: String
    val progressDialog: BaseDialog by lazy {
        BaseDialog
            .create(mActivity)
            .setLayout(R.layout.widget_progress_bar)
            .setWidth(800)
            .create()
    }
    lateinit var tbsReaderView: TbsReaderView
    override fun getLayoutId() = R.layout.activity_excel_view
    override fun init() {
        super.init()
        tbsReaderView = TbsReaderView(this, object : TbsReaderView.ReaderCallback {
            override fun onCallBackAction(p0: Int?, p1: Any?, p2: Any?) {

            }
        })

        val layout = findViewById<FrameLayout>(R.id.fl_excel)
        layout.addView(tbsReaderView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))

        val title = intent.getStringExtra("title")
        // A missing title or url extra throws a NullPointerException while the activity starts.
        findViewById<TitleBar>(R.id.tbTitle).setText(title ?: throw NullPointerException())

        url = intent.getStringExtra("url") ?: throw NullPointerException()
        // With no temp_file_name extra, the download is written to yc_temp.xlsx.
        val tempFileName = intent.getStringExtra("temp_file_name") ?: "yc_temp.xlsx"

        // If the URL wraps another one after src=, the part after the first src= is used, so
        // v?src=f.xlsx becomes f.xlsx.
        if (url.contains("src=")) {
            val split = url.split("src=".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            url = split[1]
        }
        // The download starts only if the download directory exists or can be created. Otherwise a
        // toast asks the user to check file read/write permission.
        if (FileDirUtils.createDirIfNotExists(FileDirUtils.downloadPath)) {
            Log.d("filepath", "download path exists or create success")
            //下载地址
            val filepath = FileDirUtils.getDownloadTempFilePath(tempFileName)
            download(url, filepath)
        } else
            showToast(mActivity, "文件路径创建失败，请确认是否开启文件读写权限!")

    }

    fun openFile(t: String) {
        val sdDir = Environment.getExternalStorageDirectory().toString()
        val path = sdDir + File.separator + "temp"

        val bundle = Bundle()
        bundle.putString("filePath", t)
        bundle.putString("tempPath", path)
        Log.d("file", "filePath==" + t)
        // preOpen gets the text after the last dot, such as xlsx for yc_temp.xlsx. openFile runs
        // only if the reader accepts that type. A path with no dot passes the whole string.
        val result = tbsReaderView.preOpen(t.substring(t.lastIndexOf(".") + 1), false)
        if (result) {
            tbsReaderView.openFile(bundle)
        }
    }

    fun download(url: String, path: String) {
        DownloadUtil.get().download(url, path, object :
            DownloadUtil.OnDownloadListener {
            override fun onDownloadSuccess(filePath: String) {
                // The source URL is recorded only after a successful download.
                AppUtils.savePriceDownloadUrl(url)
                Log.d("download", "download success")
                // Download callbacks switch to the main thread before they touch the reader view
                // or show a toast.
                GlobalScope.launch(Dispatchers.Main) {
                    //打开文件
                    openFile(filePath)
                }
            }

            override fun onDownloading(progress: Int) {}

            override fun onDownloadFailed() {
                GlobalScope.launch(Dispatchers.Main) {
                    showToast(mActivity, "下载失败")
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        if (null != tbsReaderView) {
            tbsReaderView.onStop()
        }
    }
}

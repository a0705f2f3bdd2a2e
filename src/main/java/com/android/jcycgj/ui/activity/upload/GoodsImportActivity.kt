/*
 * Takes a file that another app opens or shares with this screen as an ACTION_VIEW intent and
 * copies it into a temp directory on an IO thread while a loading dialog shows. It then opens
 * GoodsUploadActivity with the copied file's path. init styles the tip text and checks whether the
 * application has been launched: if so, it handles the starting intent; otherwise it sends the
 * user to SplashActivity and finishes. onNewIntent handles later intents the same way, but only
 * after the storage read and write permissions are granted. The two import rows launch external
 * apps by explicit component, and the title bar's right button opens CourseActivity.
 */
package com.android.jcycgj.ui.activity.upload

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.widget.LinearLayout
import android.widget.TextView

import com.android.jcycgj.R
import com.android.jcycgj.YcgjApplication
import com.android.jcycgj.ui.activity.CourseActivity
import com.android.jcycgj.ui.activity.main.SplashActivity
import com.android.jcycgj.ui.base.BaseActivity
import com.android.jcycgj.ui.view.TitleBarActionButton
import com.android.jcycgj.util.FileDirUtils
import com.obvavo.watermelon.rx.PermissionModule
import com.obvavo.watermelon.util.Log
import com.obvavo.watermelon.util.saveFile
import com.obvavo.watermelon.util.showToast
import com.obvavo.watermelon.view.TitleBar

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import java.io.File

class GoodsImportActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_goods_import

    override fun init() {
        super.init()
        findViewById<TitleBar>(R.id.tbTitle).setText(getString(R.string.goods_upload))
        findViewById<TitleBar>(R.id.tbTitle).setRightView(
            TitleBarActionButton(
                mActivity,
                getString(R.string.course),
                getDrawable(R.drawable.ic_course),
                TitleBarActionButton.ButtonStyle.TextWithIcon
            )
        )
        // Rewraps the layout's text in a SpannableString so its first character can be colored
        // red; the 0..1 span range needs the text to be at least one character long, or setSpan
        // throws.
        var ss = findViewById<TextView>(R.id.tvUploadNumberTips).text
        ss = SpannableString(ss)
        // 设置颜色前景色
        ss.setSpan(ForegroundColorSpan(Color.RED), 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        findViewById<TextView>(R.id.tvUploadNumberTips).text = ss
        // When the app has not been launched, the intent is not handled here at all: the splash
        // screen is opened and this activity finishes.
        if (intent != null) {
            // 应用未启动时先进入启动页
            if (YcgjApplication.isApplicationLaunched()) {
                checkIntent(intent)
            } else {
                startActivity(Intent(mActivity, SplashActivity::class.java))
                finish()
            }
        }
    }

    override fun initEvent() {
        super.initEvent()
        findViewById<LinearLayout>(R.id.llImportFromWechat).viewThrottleClicks {
            openWX()
        }
        findViewById<LinearLayout>(R.id.llImportFormQQ).viewThrottleClicks {
            openQQ()
        }
        findViewById<TitleBar>(R.id.tbTitle).setRightViewClickListener {
            startActivity(Intent(mActivity, CourseActivity::class.java))
        }
    }

    /**
     * 打开QQ
     */
    private fun openQQ() {
        // Builds a launcher-style ACTION_MAIN intent aimed at one fixed activity of another
        // package; FLAG_ACTIVITY_NEW_TASK starts it in its own task.
        try {
            val intent = Intent()
            intent.action = Intent.ACTION_MAIN
            intent.addCategory(Intent.CATEGORY_LAUNCHER)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            val cmp = ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.SplashActivity")
            intent.component = cmp
            Log.d("GoodsUploadActivity", "openQQ()")
            startActivityForResult(intent, 0)
        } catch (ex: ActivityNotFoundException) {
            // An ActivityNotFoundException from a missing package or activity only produces a
            // toast.
            showToast(mActivity, getString(R.string.not_found_qq))
        }
    }

    /**
     * 打开微信APP
     */
    private fun openWX() {
        try {
            // No action or category is set here; the explicit component alone picks the target.
            val intent = Intent()
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            val cmp = ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI")
            intent.component = cmp
            Log.d("GoodsUploadActivity", "openWX()")
            startActivityForResult(intent, 0)
        } catch (ex: ActivityNotFoundException) {
            showToast(mActivity, getString(R.string.not_found_wechat))
        }
    }

    /**
     * Proceeds only for a non-empty ACTION_VIEW action with a non-null URI whose path is
     * non-empty; any other intent is ignored silently. It is called from init and from the
     * permission-grant callback in onNewIntent.
     */
    fun checkIntent(intent: Intent) {
        val before = System.currentTimeMillis()
        android.util.Log.e("GoodsUploadActivity", "checkIntent()")
        if (!TextUtils.isEmpty(intent.action)) {
            val action = intent.action
            if (action == Intent.ACTION_VIEW) {
                val uri = intent.data
                if (uri != null) {
                    Log.d("import", "uri ==$uri")
                    Log.d("import", "uri path ==${uri.path}")
                    if (!TextUtils.isEmpty(uri.path)) {
                        // GlobalScope is not tied to this activity, so the coroutine can outlive
                        // it; that is why the state check after the copy is needed.
                        GlobalScope.launch(Dispatchers.Main) {
                            mLoadDialog.show()
                            // The temp file is named after the file name that FileDirUtils derives
                            // from the URI path.
                            val path = FileDirUtils.getTempFilePath(FileDirUtils.getFileNameFromPath(uri.path!!))
                            // 将分享来的文件复制到临时目录
                            val copied = withContext(Dispatchers.IO) {
                                try {
                                    // A null stream from openInputStream becomes an NPE through
                                    // !!; it is caught below like any IO error and reported as a
                                    // failed copy.
                                    File(path).saveFile(contentResolver.openInputStream(uri)!!)
                                    true
                                } catch (e: Exception) {
                                    android.util.Log.e("GoodsImportActivity", "copy shared file failed", e)
                                    false
                                }
                            }
                            // The dialog is dismissed on both outcomes, before the early return.
                            mLoadDialog.dismiss()
                            // Stops without navigating if the activity is finishing or destroyed,
                            // or if the copy failed; no message is shown for a failed copy.
                            if (isFinishing || isDestroyed || !copied) return@launch
                            val intent = Intent(mActivity, GoodsUploadActivity::class.java)
                            intent.putExtra("file_path", path)
                            startActivity(intent)
                            // Logs the milliseconds from entering checkIntent to starting the
                            // upload screen, including the copy.
                            val after = System.currentTimeMillis()
                            android.util.Log.e("GoodsUploadActivity", "startActivity() after ==${after - before}")
                        }
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d("GoodsUploadActivity", "onCreate()")
    }

    /**
     * This intent is not stored with setIntent, so getIntent() still returns the original one;
     * only `it` is passed on. A denial shows a toast and drops the intent.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        Log.d("GoodsUploadActivity", "onNewIntent()")
        intent?.let {
            val permissionCallback = object : BaseActivity.PermissionCallback {
                override fun onGrant(grantList: List<PermissionModule>) {
                    checkIntent(it)
                }

                override fun onDeny(denyList: List<PermissionModule>) {
                    showToast(mActivity, getString(R.string.permission_deny_tips))
                }
            }
            requestPermission(
                arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ), permissionCallback
            )
        }
    }
}

/*
 * Base activity for barcode scanning screens built on ZXingScannerView. onCreate sets up a
 * transparent full-screen window and inflates the scan layout, then init styles the scanner frame,
 * limits decoding to four 1D formats and wires the flash and close buttons. onResume starts the
 * camera only when CAMERA permission is held, showing a rationale dialog and a permission request
 * first when it is not. The cameraStarted flag stops a running camera from being started twice and
 * is cleared in onStop after the camera stops. Decoded results pass through handleResult to the
 * subclass's scanResult.
 */
package com.android.jcycgj.ui.base

import android.Manifest
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.android.jcycgj.R
import com.android.jcycgj.util.DialogUtils
import com.android.jcycgj.util.callback.OnDialogListener
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.jakewharton.rxbinding3.view.clicks
import com.luck.picture.lib.tools.ScreenUtils
import com.obvavo.watermelon.rx.PermissionUtils
import com.obvavo.watermelon.util.Log
import com.obvavo.watermelon.util.hideActionBar
import com.obvavo.watermelon.util.setStatusBarColor
import com.obvavo.watermelon.util.setSuspendStatusBar
import com.tencent.bugly.crashreport.CrashReport
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import me.dm7.barcodescanner.zxing.ZXingScannerView
import java.util.concurrent.TimeUnit

abstract class BaseScanActivity : AppCompatActivity(),
    ZXingScannerView.ResultHandler {

    /**
     * Assigned in init; any access before onCreate has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mScannerView: ZXingScannerView

    var isOpen = false

    /**
     * Set true by start and false by onStop, so onResume can tell whether the camera is already
     * running.
     */
    private var cameraStarted = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.e(javaClass.name, "onCreate")
        hideActionBar(this)
        setSuspendStatusBar(this)
        setStatusBarColor(this, Color.TRANSPARENT)
        setContentView(R.layout.activity_niimot_scan)
        // init runs after setContentView because it finds its views in that layout.
        init()
    }

    abstract fun getLayoutId(): Int

    open fun initEvent() {}

    open fun initData() {}

    /**
     * Only receives non-null results, as handleResult drops nulls.
     */
    abstract fun scanResult(result: Result)

    fun init() {
        mScannerView = this.findViewById(R.id.mScannerView)
        mScannerView.setAutoFocus(true) //解码对焦
        mScannerView.setAspectTolerance(0.2f) //宽高比的调整
        mScannerView.setLaserColor(ContextCompat.getColor(this, android.R.color.holo_red_dark))
        mScannerView.setBorderColor(ContextCompat.getColor(this, android.R.color.white))
        // dip2px turns 30dp into device pixels, so the corner length scales with screen density.
        mScannerView.setBorderLineLength(ScreenUtils.dip2px(this, 30F))
        mScannerView.setBorderStrokeWidth(ScreenUtils.dip2px(this, 4F))
        mScannerView.setBorderCornerRadius(10)
        mScannerView.setIsBorderCornerRounded(true)//4个角是否圆滑
        mScannerView.setSquareViewFinder(true)//内容框是否为正方形
        // QR_CODE is not in this list, so QR codes are not decoded.
        mScannerView.setFormats(
            arrayListOf(
                BarcodeFormat.CODE_128,
                BarcodeFormat.EAN_13,
                BarcodeFormat.CODE_93,
                BarcodeFormat.CODE_39
            )
        )
        // Must follow the mScannerView assignment because the flash handler uses it.
        setListener()
    }

    fun start() {
        cameraStarted = true
        // The handler is registered before the camera starts so the first decoded frame already
        // reaches handleResult.
        mScannerView.setResultHandler(this)
        mScannerView.startCamera()
    }

    private fun setListener() {//手电筒开关与关闭页面
        // throttleFirst passes the first tap and drops any further taps within the next 50 ms.
        findViewById<View>(R.id.ll_open).clicks()
            .throttleFirst(50, TimeUnit.MILLISECONDS)
            .subscribe {
                // Exceptions from the flash toggle are caught and reported to Bugly so a tap
                // cannot crash the activity.
                try {
                    mScannerView.toggleFlash()
                } catch (e: Exception) {
                    e.printStackTrace()
                    CrashReport.postCatchedException(e)
                }
            }
            .addTo(CompositeDisposable())

        findViewById<View>(R.id.ll_close).clicks()
            .throttleFirst(50, TimeUnit.MILLISECONDS)
            .subscribe {
                finish()
            }
            .addTo(CompositeDisposable())
    }

    /**
     * 检查摄像头的权限
     */
    override fun onResume() {
        super.onResume()
        if (cameraStarted) return
        // The camera starts only once the permission is held. initData and initEvent run after
        // start and again on each resume that follows a stop.
        if (!PermissionUtils.isGranted(this, Manifest.permission.CAMERA)) {
            // Cancelling this dialog does nothing, so the screen stays open without a camera.
            DialogUtils.createTwoBtnDialog(this,
                getString(R.string.tips),
                "应用想访问你的相机，该权限将用于打印图片素材、条码识别、二维码识别、设置自定义头像，用户反馈等场景。请「允许」，以保证在应用中能正常访问相机。",
                getString(R.string.confirm),
                getString(R.string.cancel),
                listener = object : OnDialogListener {
                    override fun onSure() {
                        //请求相机权限
                        PermissionUtils.create(this@BaseScanActivity)
                            .request(Manifest.permission.CAMERA
                            ) { granted ->
                                if (!granted) {
                                    // On denial, confirming this dialog closes the activity.
                                    DialogUtils.createOneBtnDialog(
                                        this@BaseScanActivity,
                                        getString(R.string.tips),
                                        getString(R.string.please_open_camera_permission),
                                        getString(R.string.confirm)
                                    ) { finish() }
                                } else if (!cameraStarted) {
                                    start()
                                    initData()
                                    initEvent()
                                }
                            }
                    }

                    override fun onCancel() {}
                })
        } else {
            // Permission is already held, so the camera starts straight away.
            start()
            initData()
            initEvent()
        }
    }

    /**
     * 释放相机资源
     */
    override fun onStop() {
        super.onStop()
        Log.e("onPase", "onPause")
        mScannerView.stopCamera()
        // Clearing the flag makes the next onResume check permission again and restart the camera.
        cameraStarted = false
    }

    fun reStartScan() {
        // Passes this activity back as handler and resumes the preview so the next code can be
        // scanned.
        mScannerView.resumeCameraPreview(this)
    }

    /**
     * 扫码结果
     */
    override fun handleResult(result: Result?) {
        result?.let {
            scanResult(it)
        }
    }

    companion object {
        const val RESULT_QRCODE_STRING = "RESULT_QRCODE_STRING"
    }
}

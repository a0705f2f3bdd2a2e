/*
 * Gives fragments a lazily built loading dialog, throttled click handling, and permission requests
 * that can first show an explanation dialog. Permission results are reported through
 * PermissionCallback. Click subscriptions go into one CompositeDisposable, which is disposed in
 * onDestroy, so they end with the fragment. showFragment hands fragment switching to the host
 * activity.
 */
package com.android.jcycgj.ui.base

import android.Manifest
import android.graphics.Color
import android.view.View
import androidx.fragment.app.Fragment
import com.android.jcycgj.R
import com.android.jcycgj.util.DialogUtils
import com.android.jcycgj.util.RxUtils
import com.android.jcycgj.util.callback.OnDialogListener
import com.obvavo.watermelon.base.ui.BaseQuickFragment
import com.obvavo.watermelon.dialog.BaseDialog
import com.obvavo.watermelon.rx.PermissionModule
import com.obvavo.watermelon.rx.PermissionUtils
import com.obvavo.watermelon.util.hideActionBar
import com.obvavo.watermelon.util.setStatusBarColor
import com.obvavo.watermelon.util.setSuspendStatusBar
import io.reactivex.disposables.CompositeDisposable

abstract class BaseFragment : BaseQuickFragment() {
    /**
     * Receives the outcome of requestPermission. Both methods can fire for one request when some
     * permissions are granted and others denied.
     */
    interface PermissionCallback {
        fun onGrant()
        fun onDeny()
    }

    fun hideStatusBar() {
        hideActionBar(mActivity)
        setSuspendStatusBar(mActivity)
        setStatusBarColor(mActivity, Color.TRANSPARENT)
    }


    /**
     * Built only on first access. With cancelable set to false, the user cannot dismiss it by
     * tapping outside or pressing back.
     */
    val mLoadDialog: BaseDialog by lazy {
        BaseDialog.create(mActivity)
            .setLayout(R.layout.dialog_loading)
            .setCancelable(false)
            .create()
    }
    /**
     * Java-facing getter named loadDialog. JvmName is needed because a function called
     * getMLoadDialog would otherwise clash with the getter generated for the mLoadDialog property.
     */
    @JvmName("loadDialog") fun getMLoadDialog(): BaseDialog = mLoadDialog

    /**
     * Collects every subscription made through viewThrottleClicks. Once it is disposed in
     * onDestroy, anything added later is disposed at once.
     */
    val compositeDisposable: CompositeDisposable = CompositeDisposable()

    /**
     * When the fragment has no activity, nothing is requested and neither callback is called.
     */
    fun requestPermission(permissions: Array<String>, callback: PermissionCallback) {
        activity?.let {
            // The first matching group picks the message, checked in this order: location, then
            // camera, then storage. Any other permission set gives an empty message, which skips
            // the explanation dialog.
            val message = when {
                permissions.contains(Manifest.permission.ACCESS_FINE_LOCATION) || permissions.contains(
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) -> {
                    "应用想访问你的位置，该权限将用于连接蓝牙打印机、快速定位店铺地址等场景。请「允许」，以保证在应用中能识别位置信息。"
                }
                permissions.contains(Manifest.permission.CAMERA) -> {
                    "应用想访问你的相机，该权限将用于打印图片素材、条码识别、二维码识别、设置自定义头像，用户反馈等场景。请「允许」，以保证在应用中能正常访问相机。"
                }
                permissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE) || permissions.contains(
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ) -> {
                    "应用想访问你的存储，该权限将用于选择上传文件、访问本地文件、下载文件等场景。请「允许」，以保证在应用中能正常使用存储。"
                }
                else -> {
                    ""
                }
            }
            // Explain the permission first when it has not been granted yet
            if (message.isNotEmpty() && !PermissionUtils.isGranted(it, permissions[0])) {
                // Only the first permission's state decides whether the dialog shows. For example,
                // with [FINE, COARSE] and FINE already granted, the request runs at once without
                // an explanation.
                DialogUtils.createTwoBtnDialog(
                    it,
                    getString(R.string.tips),
                    message,
                    getString(R.string.confirm),
                    getString(R.string.cancel),
                    false, object :
                        OnDialogListener {
                        override fun onSure() {
                            // The system request runs only after the user confirms the
                            // explanation.
                            PermissionUtils.create(it)
                                .requestEach(*permissions) { isGrantList ->
                                    val grantList = ArrayList<PermissionModule>()
                                    val denyList = ArrayList<PermissionModule>()
                                    // Each result lands in one of two lists. onGrant fires if at
                                    // least one permission was granted and onDeny if at least one
                                    // was denied, so a mixed result calls both, grant first.
                                    for (module in isGrantList) {
                                        if (module.granted) {
                                            grantList.add(module)
                                        } else {
                                            denyList.add(module)
                                        }
                                    }
                                    if (grantList.isNotEmpty()) {
                                        callback.onGrant()
                                    }
                                    if (denyList.isNotEmpty()) {
                                        callback.onDeny()
                                    }
                                }
                        }

                        // Cancelling the explanation ends the flow without calling either
                        // callback.
                        override fun onCancel() {}
                    })
            } else {
                // Used when there is no explanation message or the first permission is already
                // granted. The results are split the same way as in the confirm path.
                PermissionUtils.create(it)
                    .requestEach(*permissions) { isGrantList ->
                        val grantList = ArrayList<PermissionModule>()
                        val denyList = ArrayList<PermissionModule>()
                        for (module in isGrantList) {
                            if (module.granted) {
                                grantList.add(module)
                            } else {
                                denyList.add(module)
                            }
                        }
                        if (grantList.isNotEmpty()) {
                            callback.onGrant()
                        }
                        if (denyList.isNotEmpty()) {
                            callback.onDeny()
                        }
                    }
            }
        }
    }

    override fun onDestroy() {
        // Disposing before super ends the throttled click subscriptions, so they cannot run
        // against a destroyed fragment.
        compositeDisposable.dispose()
        super.onDestroy()
    }

    /**
     * The throttling itself is done by RxUtils. The subscription is added to compositeDisposable,
     * so it ends with the fragment.
     */
    fun viewThrottleClicks(view: View, subscribe: () -> Unit) {
        RxUtils.viewThrottleClicks(view, compositeDisposable) { subscribe() }
    }

    /**
     * JvmName keeps this extension apart on the JVM, since it would otherwise compile to the same
     * signature as the two-argument method above.
     */
    @JvmName("viewThrottleClicksOf")
    fun View.viewThrottleClicks(subscribe: () -> Unit) = viewThrottleClicks(this, subscribe)

    /**
     * The host activity must be a BaseActivity, or the cast throws.
     */
    fun showFragment(baseFragment: Fragment) {
        (mActivity as BaseActivity).showFragment(baseFragment)
    }
}

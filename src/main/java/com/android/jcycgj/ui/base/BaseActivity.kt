/*
 * Base activity for screens that need a title bar, runtime permissions, throttled clicks, fragment
 * stacking and update checks. It registers itself as a network listener in setArgument and
 * unregisters in onDestroy. The same onDestroy also disposes compositeDisposable, which collects
 * every click subscription made through viewThrottleClicks. The title bar comes either from layout
 * inflation (setXmlCreate) or from addTitleBar, both styled through overridable hooks. App and
 * firmware update checks show mLoadDialog between the presenter's onStart and onSuccess/onFailed,
 * and any download first passes through requestPermission for storage access.
 */
package com.android.jcycgj.ui.base

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.android.jcycgj.R
import com.android.jcycgj.bean.DeviceVersionBean
import com.android.jcycgj.bean.VersionBean
import com.android.jcycgj.bluetooth.BluetoothUtil
import com.android.jcycgj.bluetooth.MyBluetoothManager
import com.android.jcycgj.presenter.DeviceVersionPresenter
import com.android.jcycgj.presenter.VersionPresenter
import com.android.jcycgj.ui.activity.WebActivity
import com.android.jcycgj.ui.activity.main.MainActivity
import com.android.jcycgj.util.DialogUtils
import com.android.jcycgj.util.RxUtils
import com.android.jcycgj.util.callback.OnDialogListener
import com.android.jcycgj.util.print.PrintManager
import com.obvavo.watermelon.base.ui.BaseQuickActivity
import com.obvavo.watermelon.dialog.BaseDialog
import com.obvavo.watermelon.rx.PermissionModule
import com.obvavo.watermelon.rx.PermissionUtils
import com.obvavo.watermelon.util.OnNetChangeListener
import com.obvavo.watermelon.util.getAppVersionName
import com.obvavo.watermelon.util.hideActionBar
import com.obvavo.watermelon.util.registerNetWorkListener
import com.obvavo.watermelon.util.setStatusBarColor
import com.obvavo.watermelon.util.setSuspendStatusBar
import com.obvavo.watermelon.util.setSuspendSystemBar
import com.obvavo.watermelon.util.showToast
import com.obvavo.watermelon.util.unRegisterNetWorkListener
import com.obvavo.watermelon.view.TitleBar
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

abstract class BaseActivity : BaseQuickActivity(), OnNetChangeListener {
    /**
     * Receives each subscription from viewThrottleClicks; disposing it in onDestroy stops all of
     * them together.
     */
    val compositeDisposable = CompositeDisposable()
    /**
     * Assigned only when setXmlCreate inflates a TitleBar tag or when addTitleBar runs; reading it
     * before either throws UninitializedPropertyAccessException.
     */
    lateinit var mTitleBar: TitleBar
    /**
     * Built on first access from mActivity and reused afterwards; it cannot be cancelled, so it
     * stays up until an update callback's onSuccess or onFailed dismisses it.
     */
    val mLoadDialog: BaseDialog by lazy {
        BaseDialog
                .create(mActivity)
                .setLayout(R.layout.dialog_loading)
                .setCancelable(false)
                .create()
    }
    /**
     * The JVM name loadDialog avoids a clash with the getter Kotlin already generates for
     * mLoadDialog; both return the same lazy instance.
     */
    @JvmName("loadDialog") fun getMLoadDialog(): BaseDialog = mLoadDialog

    override fun setArgument() {
        // Paired with unRegisterNetWorkListener in onDestroy, so onNetChange is only delivered
        // between these two lifecycle calls.
        registerNetWorkListener(this)
    }

    /**
     * Does nothing by default; subclasses override it to react to connectivity changes.
     */
    override fun onNetChange(isNet: Boolean) {
    }

    override fun onDestroy() {
        // Subscriptions are disposed and the listener removed before super.onDestroy, so no click
        // or network callback reaches a destroyed activity.
        compositeDisposable.dispose()
        unRegisterNetWorkListener(this)
        super.onDestroy()
    }

    /**
     * Read only on the inflated TitleBar path; addTitleBar takes its text as an argument instead.
     */
    open fun setTitleText(): String = ""

    /**
     * titleBarTextColor
     */
    open fun getTitleBarTextColor(): Int {
        return Color.parseColor("#FFFFFF")
    }

    /**
     * titleBarTextSize
     */
    open fun getTitleBarTextSize(): Float {
        return 18f
    }

    /**
     * Used only by addTitleBar; a TitleBar inflated through setXmlCreate keeps whatever left icon
     * its XML attributes give it.
     */
    open fun getLeftIcon(): Int {
        return R.drawable.ic_back
    }

    open fun getLeftClickListener(): View.OnClickListener {
        // Routes the back arrow through this class's onBackPressed, so it finishes the activity
        // when the fragment back stack holds one entry or none.
        return View.OnClickListener { onBackPressed() }
    }


    /**
     * Runs for each view tag during inflation. A tag equal to TitleBar's fully qualified name is
     * built here, so the activity keeps a reference and applies its hooks. Every other tag goes to
     * the superclass.
     */
    override fun setXmlCreate(
            parent: View?,
            name: String?,
            context: Context,
            attrs: AttributeSet
    ): View? {
        if (name == TitleBar::class.java.name) {//隐藏title+沉浸式状态栏
            hideActionBar()
            setStatusBarColor(Color.TRANSPARENT)
            setSuspendSystemBar()
            // Passing the inflated attrs keeps the XML attributes; text, size, colour and click
            // listener set afterwards override them.
            mTitleBar = TitleBar(context, attrs)
            mTitleBar.setText(setTitleText())
            mTitleBar.setTextSize(getTitleBarTextSize())
            mTitleBar.setTextColor(getTitleBarTextColor())
            mTitleBar.setLeftClickListener(getLeftClickListener())
            return mTitleBar
        }
        return super.setXmlCreate(parent, name, context, attrs)
    }

    override fun init() {
        // Subclasses that override init should call super to keep the status bar hidden and
        // transparent.
        hideStatusBar()
    }

    fun addTitleBar(str: String) {
        // Replaces any earlier mTitleBar with a new bar on the bg_title background; unlike the XML
        // path, this one also sets the left icon.
        mTitleBar = setImmersionTitleBarWithBackground(R.drawable.bg_title).apply {
            setText(str)
            setTextSize(getTitleBarTextSize())
            setTextColor(getTitleBarTextColor())
            setLeftIcon(getLeftIcon())
            setLeftClickListener(getLeftClickListener())
        }

    }

    fun addTitleBar(resId: Int) {
        // Resolves the string resource and reuses the String overload.
        addTitleBar(getString(resId))
    }

    fun hideStatusBar() {
        hideActionBar()
        setSuspendStatusBar()
        setStatusBarColor(Color.TRANSPARENT)
    }

    /**
     * request permission callback
     */
    interface PermissionCallback : PermissionResultCallback

    /**
     * start Scan
     */
    protected fun startScan() {
        // Coarse location must be granted before startScanActivity runs; on denial a toast asks
        // the user for location permission instead.
        requestPermission(arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION), object : PermissionCallback {
            override fun onGrant(grantList: List<PermissionModule?>) {
                startScanActivity()
            }

            override fun onDeny(denyList: List<PermissionModule?>) {
                showToast(mActivity, "请获取定位权限")
            }
        })
    }

    /**
     * Empty by default; called only from startScan once location is granted.
     */
    open fun startScanActivity() {

    }


    /**
     * A vararg String compiles to the same JVM signature as Array<String>, so this overload is
     * renamed requestPermissions to avoid the clash.
     */
    @JvmName("requestPermissions")
    fun requestPermission(vararg permissions: String, callback: PermissionCallback) = requestPermission(arrayOf(*permissions), callback)

    fun requestPermission(permissions: Array<String>, callback: PermissionCallback) {

        // The explanation text is picked by the first matching group, checked in order: location,
        // camera, then storage. For example, [CAMERA, READ_EXTERNAL_STORAGE] gets only the camera
        // text. Any other set gets an empty string and skips the dialog.
        val tips = if (permissions.contains(Manifest.permission.ACCESS_FINE_LOCATION) || permissions.contains(
                    Manifest.permission.ACCESS_COARSE_LOCATION)) {
            "应用想访问你的位置，该权限将用于连接蓝牙打印机、快速定位店铺地址等场景。请「允许」，以保证在应用中能识别位置信息。"
        } else if (permissions.contains(Manifest.permission.CAMERA)) {
            "应用想访问你的相机，该权限将用于打印图片素材、条码识别、二维码识别、设置自定义头像，用户反馈等场景。请「允许」，以保证在应用中能正常访问相机。"
        } else if (permissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE) || permissions.contains(
                    Manifest.permission.READ_EXTERNAL_STORAGE)) {
            "应用想访问你的存储，该权限将用于选择上传文件、访问本地文件、下载文件等场景。请「允许」，以保证在应用中能正常使用存储。"
        } else {
            ""
        }

        if (tips.isNotEmpty()) {
            // The explanation dialog appears only when PermissionUtils.isGrantedPermissions
            // reports false; otherwise control falls through to the direct request below.
            if (!PermissionUtils.isGrantedPermissions(this@BaseActivity, permissions)) {
                DialogUtils.createTwoBtnDialog(this@BaseActivity,
                        getString(R.string.tips),
                        tips,
                        getString(R.string.confirm),
                        getString(R.string.cancel),
                        listener = object : OnDialogListener {

                            override fun onSure() {
                                // The system request starts only when the user confirms. onCancel
                                // is empty, so cancelling invokes neither callback.
                                PermissionUtils.create(this@BaseActivity).requestEach(
                                        *permissions) { isGrantList ->
                                    val grantList: MutableList<PermissionModule> = ArrayList()
                                    val denyList: MutableList<PermissionModule> = ArrayList()

                                    // Splits each result by its granted flag; an empty result list
                                    // leads to no callback at all.
                                    for (module in isGrantList) {
                                        if (module.granted) {
                                            grantList.add(module)
                                        } else {
                                            denyList.add(module)
                                        }
                                    }

                                    if (!grantList.isEmpty()) callback.onGrant(grantList)
                                    if (!denyList.isEmpty()) callback.onDeny(denyList)
                                }
                            }

                            override fun onCancel() {
                            }
                        })
                // Returning here stops the direct request below from also firing while the
                // explanation dialog is open.
                return
            }
        }
        // Reached when no explanation applies or the permissions are already granted; results are
        // split into granted and denied lists as in the dialog path.
        PermissionUtils.create(this).requestEach(*permissions) { isGrantList ->
            val grantList: MutableList<PermissionModule> = ArrayList()
            val denyList: MutableList<PermissionModule> = ArrayList()

            for (module in isGrantList) {
                if (module.granted) {
                    grantList.add(module)
                } else {
                    denyList.add(module)
                }
            }

            if (!grantList.isEmpty()) callback.onGrant(grantList)
            if (!denyList.isEmpty()) callback.onDeny(denyList)
        }

    }

    fun hideSoftInput(view: View) {    //隐藏键盘
        val inputMethodManager =
                getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        // HIDE_NOT_ALWAYS leaves the keyboard open if it was shown with SHOW_FORCED; the window
        // token ties the request to the window that holds the view.
        inputMethodManager.hideSoftInputFromWindow(view.windowToken,
                InputMethodManager.HIDE_NOT_ALWAYS)
    }

    fun <T> openActivity(desClass: Class<T>) {
        // Starts the target with a bare Intent, carrying no extras or flags.
        startActivity(Intent(mActivity, desClass))
    }

    fun <T : View> viewThrottleClicks(
            view: T,
            interval: Long = 1000,
            subscribe: () -> Unit) {
        // Passing compositeDisposable ties the throttled subscription to this activity's lifetime;
        // interval defaults to 1000.
        RxUtils.viewThrottleClicks(view,
                compositeDisposable,
                interval) { subscribe.invoke() }
    }

    /**
     * Extension form of the method above; the JVM name keeps it apart from the member, which has
     * the same JVM signature (the view as first parameter).
     */
    @JvmName("viewThrottleClicksOf")
    fun View.viewThrottleClicks(throttleInterval: Long = 1000, subscribe: () -> Unit) =
            viewThrottleClicks(this, throttleInterval, subscribe)

    /**
     * Holds the fragment passed to the latest showFragment call; popping the back stack does not
     * clear it.
     */
    var fragment: Fragment? = null
    open fun showFragment(baseFragment: Fragment) {
        // An already-added fragment is ignored, so the same instance is never added twice.
        if (baseFragment.isAdded) {
            return
        }
        val beginTransaction = supportFragmentManager.beginTransaction()
        // Arguments are in the order enter, exit, popEnter, popExit.
        beginTransaction.setCustomAnimations(R.anim.slide_in_left,
                R.anim.slide_out_left,
                R.anim.slide_in_right,
                R.anim.slide_out_right)
        // Uses add rather than replace, so earlier fragments stay under the new one. The fully
        // qualified class name is the tag, and the simple name names the back stack entry.
        beginTransaction.add(R.id.fl_base_fragment,
                baseFragment,
                baseFragment.javaClass.name).addToBackStack(baseFragment.javaClass.simpleName)
        // Committing allowing state loss avoids an exception after onSaveInstanceState, at the
        // cost that the transaction may be missing if the state is later restored.
        beginTransaction.commitAllowingStateLoss()
        fragment = baseFragment
    }

    override fun onBackPressed() {
        // With zero or one entry the activity finishes, so the first fragment from showFragment is
        // never popped on its own. With two entries, back pops only the top one.
        if (supportFragmentManager.backStackEntryCount <= 1) {
            finish()
        } else {
            super.onBackPressed()
        }
    }

    fun goToWebViewActivity(title: String, url: String) {
        val intent = Intent(this, WebActivity::class.java)
        // WebActivity is expected to read the "title" and "url" extras.
        intent.putExtra("title", title)
        intent.putExtra("url", url)
        startActivity(intent)
    }

    /**
     * Asks VersionPresenter for the latest version and compares it with the installed version
     * name. A forced update shows a dialog that cannot be cancelled. An update flagged isShowTips
     * shows an optional dialog. When no update is needed, only the loading dialog is dismissed.
     */
    fun checkUpdate(onUpdateVersionCallback: ((VersionBean) -> Unit)? = null) {
        VersionPresenter.getVersionInfo(object : VersionPresenter.GetVersionCallback {
            override fun onSuccess(versionBean: VersionBean) {
                val localVersion = getAppVersionName(this@BaseActivity)
                if (VersionPresenter.isNeedToUpdate(localVersion, versionBean.version)) {
                    // Dispatchers.Main queues the optional callback onto the main thread, so it
                    // runs after the dialog code below has already been issued.
                    GlobalScope.launch(Dispatchers.Main) {
                        onUpdateVersionCallback?.invoke(versionBean)
                    }
                    if (versionBean.isForceToInstall) {
                        val dialog = DialogUtils.showVersionCheckDialog(mActivity,
                                versionBean,
                                object : DialogUtils.VersionCheckConfirmListener {
                                    override fun onUpdateRightNow() {
                                        requestPermission(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                                                object : PermissionCallback {
                                                    override fun onGrant(grantList: List<PermissionModule?>) {
                                                        VersionPresenter.download(versionBean.download_url,
                                                                this@BaseActivity)
                                                    }

                                                    override fun onDeny(denyList: List<PermissionModule?>) {
                                                        showToast(mActivity ,
                                                                getString(R.string.permission_install_needed))
                                                        // On MainActivity a forced update refused for lack
                                                        // of storage permission closes the app screen rather
                                                        // than letting it continue.
                                                        if (mActivity is MainActivity) {
                                                            finish()
                                                        }
                                                    }
                                                })
                                    }

                                    override fun onLaterOn() {
                                        if (mActivity is MainActivity) {
                                            finish()
                                        }
                                    }
                                })
                        dialog.setCancelable(false)
                        // On MainActivity the cancel button exits the screen (onLaterOn finishes
                        // it), so its label is changed to the exit text.
                        if (mActivity is MainActivity) {
                            val cancelText: TextView = dialog.findViewById(R.id.tvCancel)
                            cancelText.text = getString(R.string.exit_app)
                        }
                    } else if (versionBean.isShowTips) {
                        DialogUtils.showVersionCheckDialog(mActivity,
                                versionBean,
                                object : DialogUtils.VersionCheckConfirmListener {
                                    override fun onUpdateRightNow() {
                                        requestPermission(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                                                object : PermissionCallback {
                                                    override fun onGrant(grantList: List<PermissionModule?>) {
                                                        VersionPresenter.download(versionBean.download_url,
                                                                this@BaseActivity)
                                                    }

                                                    override fun onDeny(denyList: List<PermissionModule?>) {
                                                        showToast(mActivity,
                                                                getString(R.string.permission_install_needed))
                                                    }
                                                })
                                    }

                                    // For an optional update, "later" just leaves the dialog's own
                                    // dismissal, if any, to DialogUtils.
                                    override fun onLaterOn() {

                                    }
                                })
                    }
                }
                // Reached on every success path, whether or not an update is needed.
                mLoadDialog.dismiss()
            }

            override fun onStart() {
                mLoadDialog.show()
            }

            override fun onFailed(code: String, msg: String) {
                mLoadDialog.dismiss()
                showToast(mActivity, msg)
            }
        })
    }

    /**
     * Needs MyBluetoothManager.default.bluetoothDevice to be set, since the !! throws
     * NullPointerException otherwise. The brand name derived from the device name and the
     * printer's software version are sent to DeviceVersionPresenter.
     */
    fun checkDeviceSoftwareUpdate(onUpdateVersionCallback: ((DeviceVersionBean) -> Unit)? = null) {

        DeviceVersionPresenter.getVersionInfo(
                BluetoothUtil.getDeviceBrandName(MyBluetoothManager.default.bluetoothDevice!!.name),
                PrintManager.getSoftwareVersion(),
                object : DeviceVersionPresenter.GetVersionCallback {
                    override fun onSuccess(versionBean: DeviceVersionBean) {
                        if (DeviceVersionPresenter.isNeedToUpdate(versionBean)) {
                            GlobalScope.launch(Dispatchers.Main) {
                                onUpdateVersionCallback?.invoke(versionBean)
                            }
                            // A forced firmware update skips the prompt and goes straight to the
                            // permission check and download; otherwise a two-button dialog asks
                            // first. DialogUtils' progress dialog is dismissed on every branch.
                            if (versionBean.isForceToInstall) {
                                DialogUtils.dismissProgressDialog()
                                downloadUpdate(versionBean)
                            } else {
                                DialogUtils.dismissProgressDialog()
                                DialogUtils.createTwoBtnDialog(
                                        mActivity,
                                        "发现新版本",
                                        "发现新版本，是否确定进行固件升级？",
                                        object : OnDialogListener {
                                            override fun onSure() {
                                                downloadUpdate(versionBean)
                                            }

                                            override fun onCancel() {

                                            }
                                        })
                            }
                        } else {
                            DialogUtils.dismissProgressDialog()
                        }
                        mLoadDialog.dismiss()
                    }

                    override fun onStart() {
                        mLoadDialog.show()
                    }

                    override fun onFailed(code: String, msg: String) {
                        // Failure dismisses both the loading dialog and the progress dialog, and
                        // shows the presenter's message as a toast.
                        mLoadDialog.dismiss()
                        showToast(mActivity, msg)
                        DialogUtils.dismissProgressDialog()
                    }
                })
    }

    /**
     * Storage permission must be granted before the firmware download starts. Here the device name
     * is passed with a safe call, so it may reach the presenter as null.
     */
    private fun downloadUpdate(versionBean: DeviceVersionBean) {
        requestPermission(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                object : PermissionCallback {
                    override fun onGrant(grantList: List<PermissionModule?>) {
                        DeviceVersionPresenter.download(
                                versionBean,
                                MyBluetoothManager.default.bluetoothDevice?.name,
                                this@BaseActivity)
                    }

                    override fun onDeny(denyList: List<PermissionModule?>) {
                        showToast(mActivity, getString(R.string.permission_install_needed))
                    }
                })
    }

}

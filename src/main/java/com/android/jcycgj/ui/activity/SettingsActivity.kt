/*
 * Builds the settings screen: a list of menu rows chosen from intent extras, a switch for
 * temporary price changes, and a logout button. Taps on a row are routed by the row's title to the
 * password screen, a web page, the privacy permission screen or the update dialog. The adapter is
 * created in initSettingsMenu, so init must run before initData fills it and before initEvent
 * attaches listeners. The switch is first set from the server, then each user toggle is saved.
 * mIsRevertingPrintPrice and mLastPrintPriceChangeTime let the code undo a toggle without sending
 * a new save.
 */
package com.android.jcycgj.ui.activity

import android.content.Intent
import android.os.SystemClock
import android.view.View

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.android.jcycgj.R
import com.android.jcycgj.bean.SettingItemBean
import com.android.jcycgj.bean.VersionBean
import com.android.jcycgj.presenter.AuthPresenter
import com.android.jcycgj.presenter.UserPresenter
import com.android.jcycgj.presenter.VersionPresenter
import com.android.jcycgj.ui.activity.main.SplashActivity
import com.android.jcycgj.ui.activity.setting.SettingPasswordActivity
import com.android.jcycgj.ui.adapter.SettingsAdapter
import com.android.jcycgj.ui.base.BaseActivity
import com.android.jcycgj.util.AppUtils
import com.android.jcycgj.util.DialogUtils
import com.jakewharton.rxbinding3.widget.checkedChanges
import com.obvavo.watermelon.util.showToast

import io.reactivex.rxkotlin.addTo

import kotlinx.android.synthetic.main.activity_settings.*

import java.util.concurrent.TimeUnit

/**
 * @Title: 设置界面[SettingsActivity]
 * @Package com.android.jcycgj.ui.activity
 */
class SettingsActivity : BaseActivity() {
    /**
     * Rows are added in display order, and the current-version row is always last, so its index is
     * menuList.size - 1.
     */
    private val menuList = mutableListOf<SettingItemBean>()

    /**
     * Set only by the update check callback; it stays null when no newer version is reported.
     */
    private var mVersionBean: VersionBean? = null// 版本实体，点击当前版本时弹出更新使用

    lateinit var mAdapter: SettingsAdapter// 设置菜单

    /**
     * Becomes true only together with mVersionBean, so the version-row tap shows a dialog only
     * after a newer version was found.
     */
    private var isCanUpdate: Boolean = false// 是否有可更新的版本

    private lateinit var mUserPresenter: UserPresenter
    /**
     * Both presenters are created only when the print-price row is visible, and they are used only
     * inside that branch.
     */
    private lateinit var mAuthPresenter: AuthPresenter// 临时改价开关的切换

    /**
     * True only while revertPrintPrice toggles the checkbox, so the change stream drops the toggle
     * it causes itself.
     */
    private var mIsRevertingPrintPrice = false

    /**
     * Holds the elapsedRealtime of the last accepted switch change. It starts at 0, so the first
     * change is accepted. Reverted changes do not update it, so the one-second window counts from
     * the last saved change.
     */
    private var mLastPrintPriceChangeTime = 0L

    /**
     * The toggle runs synchronously and emits a change while the flag is set. The stream's first
     * filter then drops it, so undoing a change never triggers a save.
     */
    private fun revertPrintPrice() {
        mIsRevertingPrintPrice = true
        ckPrintPrice.toggle()
        mIsRevertingPrintPrice = false
    }

    override fun getLayoutId() = R.layout.activity_settings

    override fun setTitleText(): String {
        return getString(R.string.setting)
    }

    override fun initData() {
        intent?.let {
            // 是否有修改密码的权限
            if (it.getBooleanExtra("hasChangePasswordPermission", false)) {
                menuList.add(
                    SettingItemBean(
                        title = getString(R.string.modify_pass_word)
                    )
                )
            }

            // 隐私政策
            menuList.add(
                SettingItemBean(
                    title = getString(R.string.privacy_policy)
                )
            )

            // 用户协议
            menuList.add(
                SettingItemBean(
                    title = getString(R.string.user_lisence)
                )
            )

            // 隐私权限的设置
            menuList.add(
                SettingItemBean(
                    title = getString(R.string.privacy_permission_setting)
                )
            )

            // 当前版本
            menuList.add(
                SettingItemBean(
                    title = getString(R.string.current_version),
                    end = AppUtils.getAppVersionName() ?: ""
                )
            )

            // Replaces the adapter's empty list with the rows built above.
            mAdapter.setList(menuList)

            // 是否具备临时改价总开关的改价权限
            clPrintPrice.visibility =
                if (it.getBooleanExtra("hasPrintPriceChangePermission", false)) {
                    View.VISIBLE
                } else {
                    View.GONE
                }

            // The switch state is fetched only when the permission extra made the row visible.
            if (clPrintPrice.visibility == View.VISIBLE) {
                // 获取临时改价总开关的状态
                mUserPresenter = UserPresenter()
                mAuthPresenter = AuthPresenter()
                mUserPresenter.getUserSettings(
                    "temporary_price_change",
                    mLoadDialog,
                    { userSettings ->
                        ckPrintPrice.isChecked =
                            userSettings.isTemporaryPriceChangeSwithOpened()
                        // Subscribed only after isChecked is set from the server, and
                        // skipInitialValue stops that state from triggering a save. After a
                        // handled change, changes within one second are undone.
                        ckPrintPrice.checkedChanges()
                            .skipInitialValue()
                            .filter { !mIsRevertingPrintPrice }
                            .filter {
                                // Example: a change accepted at 5000 ms sets the timestamp to
                                // 5000. A change at 5600 is 600 ms later, under 1000, so it is
                                // undone and filtered out. A change at 6200 is accepted and moves
                                // the timestamp to 6200.
                                val now = SystemClock.elapsedRealtime()
                                if (now - mLastPrintPriceChangeTime < TimeUnit.SECONDS.toMillis(1)) {
                                    revertPrintPrice()
                                    false
                                } else {
                                    mLastPrintPriceChangeTime = now
                                    true
                                }
                            }
                            .subscribe {
                                // Only an error callback is passed. On failure the checkbox is
                                // flipped back without sending another save, and the message is
                                // shown.
                                mAuthPresenter.switchTemporaryPriceChangeAuth(
                                    mLoadDialog
                                ) { errorMsg ->
                                    // 保存出错时将CheckBox恢复为原状态
                                    revertPrintPrice()
                                    mActivity.showToast(errorMsg)
                                }
                            }.addTo(compositeDisposable)
                    },
                    { errorMsg ->
                        showToast(errorMsg)
                    }
                )
            }

        }
    }

    override fun initEvent() {
        super.initEvent()
        mAdapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.getItem(position) as SettingItemBean
            // Routing compares the row's title with the same string resources used in initData, so
            // each title must be unique for the matching branch to run.
            when (item.title) {
                // 修改登录密码
                getString(R.string.modify_pass_word) -> {
                    startActivity(
                        Intent(
                            mActivity,
                            SettingPasswordActivity::class.java
                        )
                    )
                }

                // 隐私政策
                getString(R.string.privacy_policy) -> {
                    goToWebViewActivity(
                        getString(R.string.privacy_policy),
                        "http://docs.example/html/privacy.html"
                    )
                }

                // 用户协议
                getString(R.string.user_lisence) -> {
                    goToWebViewActivity(
                        getString(R.string.user_lisence),
                        "http://docs.example/html/user.html"
                    )
                }

                // 隐私权限设置
                getString(R.string.privacy_permission_setting) -> {
                    startActivity(
                        Intent(
                            mActivity,
                            PrivacyPermissionSettingActivity::class.java
                        )
                    )
                }

                // 当前版本
                getString(R.string.current_version) -> {
                    // 检查更新
                    if (isCanUpdate) mVersionBean?.let {
                        DialogUtils.showVersionCheckDialog(mActivity,
                            it,
                            object : DialogUtils.VersionCheckConfirmListener {
                                override fun onUpdateRightNow() {
                                    VersionPresenter.download(
                                        it.download_url,
                                        mActivity
                                    )
                                }

                                override fun onLaterOn() {
                                    // later on==取消
                                }
                            })
                    }
                }
            }
        }

        tv_logout.setOnClickListener {
            DialogUtils.createOneBtnDialog(
                mActivity,
                getString(R.string.tips),
                getString(R.string.logout_content),
                getString(R.string.sure)
            ) {
                // NEW_TASK together with CLEAR_TASK removes every activity in the task, including
                // this one and the home screen, so back cannot return here after logout.
                UserPresenter.loginOut()
                // 返回启动页，关闭其下的页面（首页）
                startActivity(Intent(mActivity, SplashActivity::class.java)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
            }
        }
    }

    /**
     * 设置项
     */
    private fun initSettingsMenu() {
        mAdapter = SettingsAdapter(
            arrayListOf()
        )
        recyclerView.layoutManager = LinearLayoutManager(mActivity)
        // 分割线设置
        val dividerItemDecoration = DividerItemDecoration(mActivity, DividerItemDecoration.VERTICAL)
        // Asserted non-null, so a missing divider drawable throws here during setup.
        val drawable = mActivity.getDrawable(R.drawable.shape_setting_item_divider)!!
        dividerItemDecoration.setDrawable(drawable)
        recyclerView.addItemDecoration(dividerItemDecoration)

        // 适配器
        recyclerView.adapter = mAdapter

        // 版本检查
        checkUpdate { data ->
            (mAdapter.data[menuList.size - 1]).isShowEndTag = true
            mAdapter.notifyItemChanged(menuList.size - 1)
            mVersionBean = data
            // 有可更新的版本
            isCanUpdate = true
        }
    }

    /**
     * Runs initSettingsMenu after the base setup so the adapter exists before anything uses it.
     */
    override fun init() {
        super.init()
        initSettingsMenu()
    }
}

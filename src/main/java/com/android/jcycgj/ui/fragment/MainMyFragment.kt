/*
 * Shows the logged-in user's name and role, the printer connection label and a settings menu built
 * from permission codes fetched from the server. getSubAuth requests the sub-permissions under the
 * "setting" code, rebuilds the adapter's list and sets the two permission flags that the "设置" item
 * passes on to SettingsActivity. The connection label is written from two sources: the
 * connectStatusLiveData observer registered in init, and BluetoothEvent messages delivered through
 * EventBus. initSettingsMenu assigns mAdapter, which initEvent and getSubAuth's onNext both read,
 * so it has to run before either of them uses it.
 */
package com.android.jcycgj.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.jcycgj.R
import com.android.jcycgj.bean.LoginBean
import com.android.jcycgj.bean.SettingItemBean
import com.android.jcycgj.bean.SubAuthBean
import com.android.jcycgj.bluetooth.BluetoothEvent
import com.android.jcycgj.bluetooth.MyBluetoothManager
import com.android.jcycgj.net.JCListCallBack
import com.android.jcycgj.presenter.UserPresenter
import com.android.jcycgj.ui.activity.SettingsActivity
import com.android.jcycgj.ui.activity.bluetooth.BluetoothActivity
import com.android.jcycgj.ui.activity.business.BusinessDetailActivity
import com.android.jcycgj.ui.activity.main.SplashActivity
import com.android.jcycgj.ui.activity.template.TemplateSelectActivity
import com.android.jcycgj.ui.adapter.SettingsAdapter
import com.android.jcycgj.ui.base.BaseFragment
import com.android.jcycgj.util.Api
import com.android.jcycgj.util.AppUtils
import com.android.jcycgj.util.DialogUtils
import com.android.jcycgj.util.callback.OnDialogListener
import com.obvavo.watermelon.request.GetRequest
import com.obvavo.watermelon.util.showToast

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainMyFragment : BaseFragment() {
    /**
     * Both flags are cleared at the start of every getSubAuth call and set only by a successful
     * response, so they stay false after a failed request.
     */
    var hasPasswordChangePermission = false
    var hasPrintPriceChangePermission = false
    lateinit var loginBean: LoginBean
    lateinit var mAdapter: SettingsAdapter
    /**
     * Seconds since the epoch, not milliseconds, to match the 300-second threshold in
     * onHiddenChanged.
     */
    private var lastRefreshTime = 0L

    override fun getLayoutId(): Int {
        return R.layout.fragment_main_my
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // init calls getSubAuth again, so a newly created fragment sends this request twice.
        getSubAuth()
        // 初始化刷新时间为当前时间
        lastRefreshTime = System.currentTimeMillis() / 1000
    }

    override fun onResume() {
        super.onResume()
        // 当 Fragment 可见时调用
        Log.e("MainMyFragment", "首页恢复MainMyFragment")
        MyBluetoothManager.checkIsConnected()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // 当 hidden 为 false 时，表示 fragment 可见
        // 检查经过了多少时间，如果超过5分钟则刷新
        val time = System.currentTimeMillis() / 1000
        // Example: lastRefreshTime 1000, shown again at 1350 gives 350 > 300, so it refreshes;
        // shown at 1300 gives exactly 300, so it does not.
        if (!hidden && (time - lastRefreshTime) > 300) {
            // 300秒 = 5分钟
            getSubAuth()
            MyBluetoothManager.checkIsConnected()
            // Updated only when a refresh happens, so the five minutes count from the last
            // refresh, not from the last time the fragment was shown.
            lastRefreshTime = time
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The observer in init is registered with the fragment itself as owner, not the view's
        // lifecycle, so it is removed here by that same owner.
        MyBluetoothManager.connectStatusLiveData.removeObservers(this)
    }

    override fun init(view: View) {
        hideStatusBar()
        getSubAuth()

        // 监听蓝牙连接状态变化
        MyBluetoothManager.connectStatusLiveData.observe(this, object : Observer<Boolean> {
            // Both branches look the label up through requireView, so this relies on the view
            // existing whenever the LiveData delivers a value.
            override fun onChanged(isConnected: Boolean) {
                if (isConnected) {
                    val tvConnect = requireView().findViewById<TextView>(R.id.tvConnect)
                    tvConnect?.text = getString(R.string.connected)
                } else {
                    val tvConnect = requireView().findViewById<TextView>(R.id.tvConnect)
                    tvConnect?.text = getString(R.string.unconnected)
                }
            }
        })
    }

    override fun initData() {
        initPersonData()
        initSettingsMenu()
    }

    private fun initSettingsMenu() {
        // 创建设置项数据列表
        val settingsList = arrayListOf<SettingItemBean>()

        // 初始化适配器
        mAdapter = SettingsAdapter(settingsList)
        // The list starts empty; its entries only appear once getSubAuth's onNext calls setList.
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context)
        // 添加分隔线
        val divider = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        // The !! throws if the divider drawable cannot be loaded.
        divider.setDrawable(requireContext().getDrawable(R.drawable.shape_setting_item_divider)!!)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(divider)

        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
    }

    private fun initPersonData() {
        loginBean = AppUtils.getLoginData()
        // 优先级：username > realname > account
        run {
            // The trim check skips whitespace-only values, so a username of "  " falls through to
            // realname. If all three are blank, tvName keeps whatever text the layout gives it.
            if (!TextUtils.isEmpty(loginBean.username) && loginBean.username.trim().isNotEmpty()) {
                // 优先使用用户名
                requireView().findViewById<TextView>(R.id.tvName).text = loginBean.username
                return@run
            }

            if (!TextUtils.isEmpty(loginBean.realname) && loginBean.realname.trim().isNotEmpty()) {
                // 如果没有用户名，则使用真实姓名
                requireView().findViewById<TextView>(R.id.tvName).text = loginBean.realname
                return@run
            }

            if (!TextUtils.isEmpty(loginBean.account) && loginBean.account.trim().isNotEmpty()) {
                // 如果都没有，则使用账号
                requireView().findViewById<TextView>(R.id.tvName).text = loginBean.account
            }
        }
        requireView().findViewById<AppCompatTextView>(R.id.tvLabel).text = loginBean.role_name
    }

    override fun initEvent() {
        // Paired with the unregister in onDestroy, so events can reach onMessageEvent from here
        // until the fragment is destroyed.
        EventBus.getDefault().register(this)

        requireView().findViewById<TextView>(R.id.tvExit).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val title = getString(R.string.alert_title)
                val content = getString(R.string.exit_alert)

                DialogUtils.createTwoBtnDialog(mActivity, title, content, object : OnDialogListener {
                    override fun onSure() {
                        // Logs out, then opens SplashActivity and finishes the host activity, so
                        // the user cannot go back to this screen. Cancel does nothing.
                        UserPresenter.loginOut()
                        // 返回启动页
                        startActivity(Intent(mActivity, SplashActivity::class.java))
                        mActivity.finish()
                    }

                    override fun onCancel() {
                    }
                })
            }
        })

        // Items are matched by their title text, so these strings must equal the titles built in
        // getSubAuth; any other title is ignored.
        mAdapter.setOnItemClickListener { _, _, position ->
            val item = mAdapter.data[position].title
            when (item) {
                "打印配置" -> startActivity(Intent(mActivity, TemplateSelectActivity::class.java))
                "店铺信息" -> startActivity(Intent(mActivity, BusinessDetailActivity::class.java))
                "设置" -> {
                    val intent = Intent(mActivity, SettingsActivity::class.java)
                    // Passes the flags as they are at click time. If a refresh is still in flight,
                    // they have just been reset to false.
                    intent.putExtra("hasChangePasswordPermission", hasPasswordChangePermission)
                    intent.putExtra("hasPrintPriceChangePermission", hasPrintPriceChangePermission)
                    startActivity(intent)
                }
            }
        }

        requireView().findViewById<LinearLayout>(R.id.llPrinter).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent(mActivity, BluetoothActivity::class.java))
            }
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(bluetoothEvent: BluetoothEvent) {
        // Only statuses 2, 1, 6 and 10 change the label; any other status leaves it as it is.
        when (bluetoothEvent.status) {
            // 已连接
            2 -> {
                val btConnect = requireView().findViewById<TextView>(R.id.tvConnect)
                btConnect?.text = getString(R.string.connected)
            }

            // 连接失败或断开
            1, 6, 10 -> {
                val btConnect = requireView().findViewById<TextView>(R.id.tvConnect)
                btConnect?.text = getString(R.string.unconnected)
            }
        }
    }

    override fun onDestroy() {
        Log.d("MainMyFragment", "onDestroy")
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    fun getSubAuth() {
        hasPasswordChangePermission = false
        hasPrintPriceChangePermission = false
        // mLoadDialog is handed to the request as its loading indicator while the call is pending.
        GetRequest().setUrl(Api.getSubAuth).addParameter("code", "setting")
            .setLoading(mLoadDialog).request(object : JCListCallBack<SubAuthBean>() {
                override fun onNext(arrayList: List<SubAuthBean>) {
                    val settingsList = mutableListOf<SettingItemBean>()
                    // The menu always starts with 打印配置 and ends with 设置. For example, codes
                    // [update_pwd, store_info] give [打印配置, 店铺信息, 设置], with only the password flag
                    // true.
                    settingsList.add(SettingItemBean("打印配置", iconResId = R.drawable.ic_setting_print_info))
                    for (data in arrayList) {
                        if (data.code == "store_info") {
                            // 店铺信息 业务权限用来控制界面是否展示
                            settingsList.add(SettingItemBean("店铺信息", iconResId = R.drawable.ic_setting_shop))
                            // The break means a repeated store_info code still adds only one 店铺信息
                            // item.
                            break
                        }
                    }
                    for (data in arrayList) {
                        if (data.code == "update_pwd") {
                            // 修改密码权限
                            hasPasswordChangePermission = true
                            break
                        }
                    }
                    // 判断改价权限
                    for (data in arrayList) {
                        // This loop has no break, but setting the flag to true more than once has
                        // the same effect.
                        if (data.code == "temporary_price_change") {
                            // 修改打印结算价权限
                            hasPrintPriceChangePermission = true
                        }
                    }
                    settingsList.add(SettingItemBean("设置", iconResId = R.drawable.ic_setting))
                    // Replaces the whole list, so a refresh that loses store_info removes the 店铺信息
                    // item.
                    mAdapter.setList(settingsList)
                }

                override fun onError(code: String, msg: String) {
                    // On error the adapter keeps its previous list, while both flags stay at the
                    // false set at the start of getSubAuth.
                    showToast(mActivity, msg)
                }
            })
    }
}

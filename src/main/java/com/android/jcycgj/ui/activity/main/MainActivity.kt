/*
 * Main screen: it starts the X5 web kernel, starts and binds the Bluetooth service, and switches
 * between the home and "my" tabs. initData builds the two tab fragments, opens the service
 * connection and requests print templates and district names. init builds mPrintUtils and may
 * start the new-user guide. When the service connects, onServiceConnected asks the binder to
 * auto-connect, and the result decides whether the loading dialog opened in onCreate is dismissed.
 * showFragment keeps one visible fragment in the fragment field and tags each added fragment with
 * its class name so a restored activity can find it again.
 */
package com.android.jcycgj.ui.activity.main

import android.Manifest
import android.bluetooth.BluetoothDevice
import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.android.jcycgj.R
import com.android.jcycgj.YcgjApplication
import com.android.jcycgj.bean.DistrictBean
import com.android.jcycgj.bean.LoginBean
import com.android.jcycgj.bean.PrintConfigBean
import com.android.jcycgj.bluetooth.BluetoothListener
import com.android.jcycgj.bluetooth.BluetoothService
import com.android.jcycgj.net.JCListCallBack
import com.android.jcycgj.net.TemplateListCallBack
import com.android.jcycgj.presenter.AuthPresenter
import com.android.jcycgj.presenter.DistrictPresenter
import com.android.jcycgj.presenter.UserPresenter
import com.android.jcycgj.ui.activity.ScanActivity
import com.android.jcycgj.ui.base.BaseActivity
import com.android.jcycgj.ui.fragment.MainHomeFragment
import com.android.jcycgj.ui.fragment.MainMyFragment
import com.android.jcycgj.ui.view.CustomRadioGroup
import com.android.jcycgj.ui.view.guideshowcase.HalfRoundRectangleShape
import com.android.jcycgj.ui.view.guideshowcase.OnTopPosCenterCallback
import com.android.jcycgj.util.Api
import com.android.jcycgj.util.AppUtils
import com.android.jcycgj.util.print.PrintUtils
import com.android.jcycgj.util.trigger.annotation.ActionEnter
import com.android.jcycgj.util.trigger.presenter.TriggerPresenter
import com.obvavo.watermelon.expand.dismissAllowingStateLoss
import com.obvavo.watermelon.expand.showAllowingStateLoss
import com.obvavo.watermelon.request.GetRequest
import com.obvavo.watermelon.rx.PermissionModule
import com.obvavo.watermelon.util.getAppVersionName
import com.obvavo.watermelon.util.getStringByPreferences
import com.obvavo.watermelon.util.showToast
import com.tencent.smtt.sdk.QbSdk
import zhy.com.highlight.HighLight
import zhy.com.highlight.interfaces.HighLightInterface
import zhy.com.highlight.position.OnBottomPosCallback
import zhy.com.highlight.shape.CircleLightShape
import zhy.com.highlight.view.HightLightView

@ActionEnter
class MainActivity : BaseActivity(), BluetoothListener {
    private val TAG: String = "MainActivity"
    /**
     * 底部Fragment
     */
    private var fragments = arrayOf<Fragment?>()
    /**
     * Assigned in initData, so any access before initData has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mAuthPresenter: AuthPresenter
    /**
     * 高亮提示
     */
    var mHightLight: HighLight? = null

    /**
     * Created in init and used by the scan button's click handler to decide whether scanning may
     * proceed.
     */
    lateinit var mPrintUtils: PrintUtils
    /**
     * Kept so initData can tell a fresh start from a restore without receiving the Bundle itself.
     */
    private var savedInstanceState: Bundle? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the field is already filled if anything run from the base
        // class reaches initData.
        this.savedInstanceState = savedInstanceState
                super.onCreate(savedInstanceState)
        val cb = object : QbSdk.PreInitCallback {

            override fun onViewInitFinished(arg0: Boolean) {
                // x5內核初始化完成的回调，为true表示x5内核加载成功
                Log.d("application", "x5 load=" + arg0)
            }


            override fun onCoreInitFinished() {


            }
        }
        //x5内核初始化接口
        try {
            //禁用
            QbSdk.disableSensitiveApi()
            // Inside try/catch so that a failing X5 initialisation is only logged and does not
            // stop the activity from starting.
            QbSdk.initX5Environment(
                    applicationContext,
                    cb
            )
        } catch (e: Exception) {
            Log.e("x5", "init error==$e")
        }
        YcgjApplication.setApplicationLaunched(true)

        Log.e(TAG, "isDestroyed==${isDestroyed()}")
        Log.e(TAG, "onCreate")
        AppUtils.setAppVersionName(getAppVersionName(this))
        // mAuthPresenter is lateinit, so this line relies on initData having already run during
        // super.onCreate.
        mAuthPresenter.getRfidStatus()


        // A stored last device address means auto-connect will be tried, so the loading dialog is
        // shown now and closed later from the autoConnect callback.
        if(!TextUtils.isEmpty(getStringByPreferences(BluetoothService.LAST_DEVICE_ADDRESS))){
            mLoadDialog.showAllowingStateLoss()
        }

    }

    override fun onDestroy() {
        YcgjApplication.setApplicationLaunched(false)
        super.onDestroy()
        Log.e(TAG, "onDestroy")
        // The listener is removed before unbinding so the binder no longer holds this destroyed
        // activity.
        bluetoothBinder?.removeBluetoothConnectListener(this)
        unbindService(connection)

    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.let {
            // Only this exact code triggers the reset: the message extra is non-null asserted, so
            // it must be present; the user is sent back to SplashActivity and this activity
            // finishes.
            if(it.getStringExtra("code") == "400001"){
                val message = intent.getStringExtra("message")
                showToast(mActivity, message!!)
                startActivity(Intent(mActivity, SplashActivity::class.java))
                finish()
            }
        }

        Log.e(TAG, "onNewIntent")
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        Log.e(TAG, "onRestoreInstanceState")
    }
    override fun init() {
        super.init()
        checkUpdate()
        mPrintUtils = PrintUtils.create(mActivity)
        // The guide runs only when the login data asks for it; its completion is reported from the
        // guide's remove callback.
        if(AppUtils.getLoginData().isNeedNewGuide()){ //需要显示新手指南
            showGuideShowCase()
        }
    }

    override fun onBluetoothStateChange(state: Int, device: BluetoothDevice?) {
    }

    /**
     * Null until onServiceConnected fires and again after onServiceDisconnected, so every use goes
     * through ?..
     */
    var bluetoothBinder: BluetoothService.BluetoothBinder? = null
    private val connection = object : ServiceConnection {
        override fun onServiceDisconnected(componentName: ComponentName?) {
            bluetoothBinder?.removeBluetoothConnectListener(this@MainActivity)
            bluetoothBinder = null

        }

        override fun onServiceConnected(componentName: ComponentName?, iBinder: IBinder?) {
            // Any state other than 2 dismisses the loading dialog; state 2 leaves it open and
            // calls checkDeviceSoftwareUpdate instead.
            bluetoothBinder = iBinder as BluetoothService.BluetoothBinder?
            bluetoothBinder?.autoConnect(this@MainActivity) { state ->
                if (state != 2) {
                    mLoadDialog.dismissAllowingStateLoss()
                }else{
                    checkDeviceSoftwareUpdate()
                }
            }
            // Registering here makes onBluetoothStateChange receive later changes; the
            // registration is undone on disconnect and in onDestroy.
            bluetoothBinder?.addBluetoothConnectListener(this@MainActivity)

        }
    }
    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun initData() {
        mAuthPresenter = AuthPresenter()

        // startService runs the service on its own, so unbindService in onDestroy does not by
        // itself stop it; bindService then opens the connection that fills bluetoothBinder.
        startService(Intent(mActivity, BluetoothService::class.java))

        bindService(Intent(this@MainActivity, BluetoothService::class.java), connection, BIND_AUTO_CREATE)
        // Order matters: index 0 is the home tab and index 1 is the "my" tab, and initEvent reads
        // them by those indexes.
        fragments =
                if (savedInstanceState == null) {
                    arrayOf(MainHomeFragment(), MainMyFragment())
                } else {
                    // On restore, fragments the manager already holds are looked up by the
                    // class-name tag that showFragment gives them; a fresh instance is made only
                    // if a tag is not found.
                    arrayOf(supportFragmentManager.findFragmentByTag(MainHomeFragment::class.java.name) ?: MainHomeFragment(),
                            supportFragmentManager.findFragmentByTag(MainMyFragment::class.java.name)
                                    ?: MainMyFragment())
                }
        Log.e(TAG, "fragments size==${fragments.size}; fragments[0]==${fragments[0]};fragments[1]==${fragments[1]}")
        showFragment(fragments[0]!!)



        //获取打印模板
        GetRequest()
                .setUrl(Api.getPrintConfig)
                .request(object : TemplateListCallBack<PrintConfigBean>() {
                    // Saves the downloaded templates first, then checks the stored default
                    // template against that saved list.
                    override fun onNext(t: List<PrintConfigBean>) {
                        AppUtils.saveTemplatesData(t, true)
                        //检查当前系统设置的默认打印模板id是否存在
                        AppUtils.checkDefaultTemplate()
                    }
                })

        //获取城市名称
        getDistrictCityName()

        // Only the first district of the login data is resolved; with no districts the lookup is
        // skipped.
        val firstDistrict = AppUtils.getLoginData().district.firstOrNull()
        if (firstDistrict != null) DistrictPresenter.getLastLevelDistrictPath(
                firstDistrict,
                object : DistrictPresenter.GetLastLevelDistrictNameCallback {
                    override fun onSuccess(districtName: String) {
                        AppUtils.setLastLevelDistrictName(districtName)
                    }

                    override fun onError(msg: String) {
                        Log.e("getLastLevel", "msg =${msg}")
                    }

                })

    }

    override fun initEvent() {
        findViewById<CustomRadioGroup>(R.id.rgFun).setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener{
            override fun onCheckedChanged(radioGroup: RadioGroup?, i: Int) {
                when (i) {
                    R.id.rbFunHome -> showFragment(fragments[0]!!)
                    R.id.rbFunMy -> showFragment(fragments[1]!!)
                }
            }
        })

        findViewById<ImageView>(R.id.ivScan).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // Passes 1 as the print type and three lambdas: the first shows the loading
                // dialog, the second dismisses it, and the third opens ScanActivity with print
                // type 1. Whether the scanner opens depends on when PrintUtils calls that third
                // lambda.
                mPrintUtils.isCanPrint(
                        1,
                        {
                                    mLoadDialog.showAllowingStateLoss()
                        },
                        {
                            mLoadDialog.dismissAllowingStateLoss()
                        },
                        {
                            startActivity(
                                    Intent(mActivity, ScanActivity::class.java)
                                            .putExtra("isFinishedAfterScan", false)
                                            .putExtra("isMultiTypes", true)
                                            .putExtra("printType", 1)
                                            .putExtra("title", "扫描打印")
                                            .putExtra("action", "print_index_scan"))

                        }
                )
            }

        })

    }

    override fun showFragment(baseFragment: Fragment) {
        // Checking the tab that is already showing does nothing. Example: home is shown and "my"
        // is picked. "my" is not added yet, so it is added with its class-name tag, shown, home is
        // hidden and fragment becomes "my". Picking home again only shows home and hides "my".
        if (baseFragment == fragment) return
        val ft: FragmentTransaction = supportFragmentManager.beginTransaction()
        if (!baseFragment.isAdded) {
            ft.add(R.id.fl_base_fragment, baseFragment, baseFragment.javaClass.name)
        }
        ft.show(baseFragment)
        // Read into a local so the null check and the hide call both use the same value.
        val fragment: Fragment? = this.fragment
        if (fragment != null) {
            ft.hide(fragment)
        }
        // Allowing state loss lets the switch go through after onSaveInstanceState, at the cost of
        // the change possibly not being saved.
        ft.commitAllowingStateLoss()
        this.fragment = baseFragment
    }

    /**
     * 获取用户所在地区名称
     */
    private fun getDistrictCityName() {
        val loginData: LoginBean = AppUtils.getLoginData()
        // The request sends the first district's province_id, and the city list that comes back is
        // matched against that district's city_id.
        if (!loginData.district.isEmpty()) { //地区不为空
            GetRequest().setUrl(Api.getDistrict)
                    .addParameter("action", "city")
                    .addParameter("id", loginData.district[0].province_id.toString())
                    .request(object : JCListCallBack<DistrictBean>() {
                        override fun onNext(t: List<DistrictBean>) {
                            // Stops at the first city whose id matches; with no match the stored
                            // city name stays unchanged, and errors are ignored.
                            for (districtBean: DistrictBean in t) {
                                if (loginData.district[0].city_id == districtBean.id) {
                                    AppUtils.setDistrictCityName(districtBean.name)
                                    break
                                }
                            }
                        }

                        override fun onError(code: String, msg: String) {
                        }
                    })
        }


    }

    /**
     * 触发app打开回调
     */
    fun doTriggerAction() {
        // Both outcomes upload the app-open info; the boolean passed to getDeivceInfo records
        // whether READ_PHONE_STATE was granted.
        val callback: BaseActivity.PermissionCallback = object : BaseActivity.PermissionCallback {
            override fun onGrant(grantList: List<PermissionModule>) {
                TriggerPresenter.uploadAppOpenInfo(TriggerPresenter.getDeivceInfo(true, this@MainActivity))
            }

            override fun onDeny(denyList: List<PermissionModule>) {
                TriggerPresenter.uploadAppOpenInfo(TriggerPresenter.getDeivceInfo(false, this@MainActivity))
            }
        }
        requestPermission(arrayOf(Manifest.permission.READ_PHONE_STATE), callback)
    }

    /**
     * 显示首页引导提示
     */
    private fun showGuideShowCase() {
        mHightLight = HighLight(mActivity)
                .autoRemove(false)
                .enableNext()
                .setOnLayoutCallback(object : HighLightInterface.OnLayoutCallback{
                    // Highlights are added only after layout, so the targets clConnectStatus and
                    // ivScan are measured. The steps run in order: the connection status bar, then
                    // the scan button.
                    override fun onLayouted() {
                        mHightLight?.addHighLight(R.id.clConnectStatus, R.layout.widget_guide_bluetooth_connect, OnBottomPosCallback(40f),
                                HalfRoundRectangleShape())
                                ?.addHighLight(R.id.ivScan, R.layout.widget_guide_scan, OnTopPosCenterCallback(20f),
                                        CircleLightShape())
                        mHightLight?.show()


                    }

                })
                .setOnNextCallback(object : HighLightInterface.OnNextCallback{
                    // Called each time a step is shown: it looks up tvIKnown in that step's tip
                    // view and makes it advance to the next highlight.
                    override fun onNext(hightLightView: HightLightView?, rightView: View?, bottomView: View?) {
                        Log.e("next", "next call")
                        val topView = bottomView?.findViewById<TextView>(R.id.tvIKnown)
                        topView?.let {
                            topView.setOnClickListener(object : View.OnClickListener{
                                override fun onClick(v: View?) {
                                    mHightLight?.next()
                                }
                            })
                        }

                    }

                })
                .setOnRemoveCallback(object : HighLightInterface.OnRemoveCallback{
                    // When the guide is removed, completion is reported to the server, and the
                    // local flag is set only if that call succeeds; on error only a toast is
                    // shown.
                    override fun onRemove() {
                        UserPresenter().completeNewGuide(mLoadDialog, object : UserPresenter.CompleteNewGuideCallback{
                            override fun onSuccess() {
                                //已经完成新手引导
                                AppUtils.completeNewGuide()
                            }

                            override fun onError(msg: String) {
                                showToast(mActivity, msg)
                            }

                        })

                    }

                })



    }
}

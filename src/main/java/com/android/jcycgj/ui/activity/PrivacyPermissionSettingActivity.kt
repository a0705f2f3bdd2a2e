/*
 * Shows five permission groups, each marked as granted or needing a visit to settings, and sends
 * the user to a permission page when any row is tapped. init sets up an empty list and adapter.
 * onResume then rebuilds every row through initPermissionStatus, so a change made in system
 * settings shows when the user comes back. Each row's status comes from checkPermissions run over
 * a slice of mAppOpsManagerPermissionName. initEvent relies on mAdapter already being set by init.
 */
package com.android.jcycgj.ui.activity

import android.Manifest
import androidx.core.content.PermissionChecker
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.jcycgj.R
import com.android.jcycgj.bean.SettingItemBean
import com.android.jcycgj.ui.adapter.PrivacyPermissionSettingAdapter
import com.android.jcycgj.ui.base.BaseActivity
import com.android.jcycgj.util.PermissionPageUtils
import com.obvavo.watermelon.util.Log
import kotlinx.android.synthetic.main.activity_privacy_permission.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 *
 * @Description:   隐私权限设置
 */
class PrivacyPermissionSettingActivity : BaseActivity() {

    lateinit var mAdapter: PrivacyPermissionSettingAdapter

    /**
     * Order matters, because initPermissionStatus slices this array by index: 0–1 location, 2
     * camera, 3–4 storage, 5 phone state and 6–7 bluetooth. Inserting or reordering entries shifts
     * which permissions each row checks.
     */
    private val mAppOpsManagerPermissionName = arrayOf(
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.CAMERA,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.BLUETOOTH,
        Manifest.permission.BLUETOOTH_ADMIN
    )

    override fun setTitleText(): String {
        return getString(R.string.privacy_permission_setting)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_privacy_permission
    }

    override fun init() {
        super.init()
        val data = arrayListOf<SettingItemBean>()
        // The adapter starts empty and gets its rows only when initPermissionStatus runs from
        // onResume.
        mAdapter = PrivacyPermissionSettingAdapter(data)
        recyclerView.layoutManager = LinearLayoutManager(mActivity)
        val itemDecoration = DividerItemDecoration(mActivity, DividerItemDecoration.VERTICAL)
        // The !! throws if the divider drawable cannot be loaded.
        itemDecoration.setDrawable(mActivity.getDrawable(R.drawable.shape_setting_item_divider)!!)
        recyclerView.addItemDecoration(itemDecoration)
        recyclerView.adapter = mAdapter

    }

    override fun onResume() {
        super.onResume()
        initPermissionStatus()
    }

    override fun initEvent() {
        super.initEvent()
        // Every row calls the same jumpPermissionPage, whatever its position, so the tap does not
        // depend on which permission group was chosen.
        mAdapter.setOnItemClickListener { _, _, _ ->
            PermissionPageUtils(mActivity).jumpPermissionPage()
        }
    }

    //检查隐私权限开启情况
    fun initPermissionStatus() {
        // The coroutine starts on Main so the final setNewData touches the adapter on the UI
        // thread. Only the block inside withContext runs on IO.
        GlobalScope.launch(Dispatchers.Main) {
            val data = arrayListOf<SettingItemBean>()

            withContext(Dispatchers.IO) {
                val locationBean = SettingItemBean(
                    getString(R.string.permission_allow_location),
                    getString(R.string.permission_allow_location_reason)
                )
                val cameraUserdBean = SettingItemBean(
                    getString(R.string.permission_allow_camera),
                    getString(R.string.permission_allow_camera_reason)
                )
                val readStorageAndAccessBean = SettingItemBean(
                    getString(R.string.permission_allow_store_and_access),
                    getString(R.string.permission_allow_store_and_access_reason)
                )
                val readdDeviceInfoUserdBean = SettingItemBean(
                    getString(R.string.permission_allow_read_device_info),
                    getString(R.string.permission_allow_read_device_info_reason)
                )
                val botoohAdnAccessUserdBean = SettingItemBean(
                    getString(R.string.permission_allow_bluetooth_and_access),
                    getString(R.string.permission_allow_bluetooth_and_access_reason)
                )

                //定位权限
                val location =
                    checkPermissions(mAppOpsManagerPermissionName.copyOfRange(0, 2))
                // copyOfRange excludes its end index, so (0, 2) checks both coarse and fine
                // location. The row reads "opened" only if both are granted.
                locationBean.end = location
                //摄像头
                val camera =
                    checkPermissions(mAppOpsManagerPermissionName.copyOfRange(2, 3))
                cameraUserdBean.end = camera
                //存储访问
                val storeAndAccess =
                    checkPermissions(mAppOpsManagerPermissionName.copyOfRange(3, 5))
                readStorageAndAccessBean.end = storeAndAccess
                //读取设备信息
                val readPhoneInfo =
                    checkPermissions(mAppOpsManagerPermissionName.copyOfRange(5, 6))
                readdDeviceInfoUserdBean.end = readPhoneInfo

                //蓝牙和蓝牙访问
                val botoohAndAccess =
                    checkPermissions(mAppOpsManagerPermissionName.copyOfRange(6, 8))
                botoohAdnAccessUserdBean.end = botoohAndAccess
                // The order of these adds sets the order of the rows on screen.
                data.add(locationBean)
                data.add(cameraUserdBean)
                data.add(readStorageAndAccessBean)
                data.add(readdDeviceInfoUserdBean)
                data.add(botoohAdnAccessUserdBean)
            }

            // Replacing the whole list on each resume keeps rows from piling up across repeated
            // onResume calls.
            mAdapter.setNewData(data)
        }
    }

    private fun checkPermissions(permissionList: Array<String>): String {
        // The status starts as "opened" and switches to "to_setting" at the first permission not
        // granted. For an empty array it stays "opened". For example, coarse granted but fine
        // denied gives "to_setting".
        var status = getString(R.string.opened)
        for (permission in permissionList) {
            val authStatus: Int = PermissionChecker.checkSelfPermission(mActivity, permission)
            Log.e("Privacy", "$permission permission result =$authStatus")
            // Any result other than PERMISSION_GRANTED counts as not granted, including a denial
            // through app ops. The break skips the remaining permissions once one fails.
            if (authStatus != PermissionChecker.PERMISSION_GRANTED) {
                status = getString(R.string.to_setting)
                break
            }
        }
        return status
    }
}

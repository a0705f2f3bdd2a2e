/*
 * Runs a screen for finding, bonding, connecting and unbonding Bluetooth devices. It binds to
 * BluetoothService, registers itself as the listener, and fills two lists: mAdapter for devices
 * reported as unbonded during discovery and mPairedAdapter for bonded ones. A tap on either list
 * stops discovery and goes through connectDevice, which bonds first when there is no bond and
 * otherwise asks the binder to connect. Results come back through onBluetoothStateChange, which
 * moves devices between the lists, shows dialogs and switches the layout between the search view
 * and the connected-device view. A true value from MyBluetoothManager's LiveData, checked again on
 * each onStart, also switches to the device view.
 */
package com.android.jcycgj.ui.activity.bluetooth

import android.app.Dialog
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.IBinder
import android.view.View

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.android.jcycgj.R
import com.android.jcycgj.bluetooth.BlueDevice
import com.android.jcycgj.bluetooth.BluetoothListener
import com.android.jcycgj.bluetooth.BluetoothService
import com.android.jcycgj.bluetooth.BluetoothUtil
import com.android.jcycgj.bluetooth.MyBluetoothManager
import com.android.jcycgj.ui.adapter.BluetoothDeviceAdapter
import com.android.jcycgj.ui.base.BaseActivity
import com.android.jcycgj.util.DialogUtils
import com.android.jcycgj.util.RxUtils
import com.android.jcycgj.util.callback.OnDialogListener
import com.android.jcycgj.util.print.PrintManager
import com.obvavo.watermelon.rx.PermissionModule
import com.obvavo.watermelon.rx.PermissionUtils

import kotlinx.android.synthetic.main.activity_bluetooth.*

class BluetoothActivity : BaseActivity(), BluetoothListener {

    private var updataDialog: Dialog? = null

    // Set in onServiceConnected and cleared on disconnect. Every call goes through ?., so an
    // action taken before the service binds does nothing.
    private var bluetoothBinder: BluetoothService.BluetoothBinder? = null

    private lateinit var mPairedAdapter: BluetoothDeviceAdapter

    lateinit var mAdapter: BluetoothDeviceAdapter
    // Read from the launching intent. When true, the screen returns RESULT_OK and closes as soon
    // as a connection is reported outside of bonding.
    private var isAutoFinished: Boolean? = false

    private var mBluetooth = BluetoothAdapter.getDefaultAdapter()

    private var paperDialog: Dialog? = null

    // True while a bond is in progress, so a connected callback that arrives during bonding does
    // not refresh the UI or finish the screen. Volatile makes each write visible to other threads.
    @Volatile
    private var isBonding: Boolean = false

    private val connection = object : ServiceConnection {
        override fun onServiceDisconnected(name: ComponentName?) {
            bluetoothBinder = null
        }

        override fun onServiceConnected(name: ComponentName?, service: IBinder) {
            bluetoothBinder = service as BluetoothService.BluetoothBinder // 返回 IBinder 接口 的具体实现
            // 注册监听返回结果
            bluetoothBinder?.addBluetoothConnectListener(this@BluetoothActivity)
            // Devices the service already holds are added only if absent, so a rebind does not
            // duplicate entries. Discovery then starts right away, and it wipes this list again.
            bluetoothBinder?.getBluetoothDeviceList()?.forEach { device ->
                if (!mAdapter.data.contains(device))
                    mAdapter.addData(device)
            }
            // 一进来就自动搜索
            beginDiscovery()
        }
    }

    override fun init() {
        super.init()

        // The ?. makes a missing intent give null. A missing extra gives false.
        isAutoFinished = intent?.getBooleanExtra("isAutoFinished", false)

        tbTitle.setText(getString(R.string.connect_bluetooth_device))
        mAdapter = BluetoothDeviceAdapter(ArrayList())
        mPairedAdapter = BluetoothDeviceAdapter(ArrayList())
        val linearLayoutManager = LinearLayoutManager(mActivity)
        val pairedLinearLayoutManager = LinearLayoutManager(mActivity)

        lv_bluetooth.layoutManager = linearLayoutManager
        lv_bluetooth.adapter = mAdapter

        lv_paired_bluetooth.layoutManager = pairedLinearLayoutManager
        lv_paired_bluetooth.adapter = mPairedAdapter

        // The switch and hint are only set here when Bluetooth is already on. Otherwise the layout
        // defaults stay.
        if (BluetoothUtil.getBluetoothState(mBluetooth)) {
            ck_bluetooth.isChecked = true
            tv_bluetoothhint.text = getString(R.string.no_device_connected)
        }
        // 绑定服务
        val intent = Intent(this, BluetoothService::class.java)
        // BIND_AUTO_CREATE creates the service if needed. The listener, the device list and
        // discovery only start once onServiceConnected runs.
        bindService(intent, connection, Context.BIND_AUTO_CREATE)

        // Tied to this activity's lifecycle. Only a true value acts: it hides the search list,
        // shows the device panel with the printer name and versions, and checks for a software
        // update. False is ignored, so disconnects are handled in onBluetoothStateChange.
        MyBluetoothManager.connectStatusLiveData.observe(this, Observer {
            if (it) {
                tbTitle.setText(getString(R.string.connect_bluetooth_device))
                layout_bluetooth_device.visibility = View.VISIBLE
                tv_bluetoothhint.text = PrintManager.getPrinterName()
                layout_bluetooth_scrollview.visibility = View.GONE
                fetchDevicthInfo()
                checkDeviceSoftwareUpdate()
            }
        })
    }

    // Shows the software and hardware versions held by PrintManager in the two labels.
    fun fetchDevicthInfo() {
        val softwareVersion = PrintManager.getSoftwareVersion()
        val hardwareVersion = PrintManager.getHardWareVersion()
        tv_hardware_version_icon.text = hardwareVersion
        tv_software_version_icon.text = softwareVersion
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_bluetooth
    }

    override fun initEvent() {
        tv_software_version_icon.setOnClickListener {
            checkDeviceSoftwareUpdate()
        }

        // Discovery is stopped before connecting, the same as for a tap on the paired list.
        mAdapter.setOnItemClickListener { _, _, position ->
            val bluetoothDevice = mAdapter.data[position]
            cancelDiscovery()
            connectDevice(bluetoothDevice)
        }

        mPairedAdapter.setOnItemClickListener { _, _, position ->
            // 配对的设备列表单击进行连接
            val bluetoothDevice = mPairedAdapter.data[position]
            cancelDiscovery()
            connectDevice(bluetoothDevice)
        }

        // 配对设备列表中点击删除图标进行解除配对
        mPairedAdapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.tv_blue_delete) {
                // Only a tap on the delete icon unpairs. The list is updated later, in the unpair
                // branch of onBluetoothStateChange.
                val bluetoothDevice = mPairedAdapter.data[position]
                unpairDevice(bluetoothDevice)
            }
        }

        tv_disconnect.setOnClickListener {
            disconnectDevice()
        }

        tv_discovery_control.setOnClickListener {
            // The control's text acts as its state: stopDiscovery while searching, reDiscovery
            // after. Any other text does nothing.
            when (tv_discovery_control.text.toString()) {
                getString(R.string.stopDiscovery) -> cancelDiscovery()
                getString(R.string.reDiscovery) -> {
                    beginDiscovery()
                }
            }
        }
        ck_bluetooth.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                // Requests location permission without waiting for the answer. Bluetooth is
                // switched on on the next line either way.
                checkPermission()
                BluetoothUtil.setBlueToothStatus(true, mBluetooth) // 打开蓝牙
                ck_bluetooth.isChecked = true
                tv_bluetoothhint.text = getString(R.string.no_device_connected)
            } else {
                cancelDiscovery()
                BluetoothUtil.setBlueToothStatus(false, mBluetooth) // 停用蓝牙
                rl_discovery.visibility=View.GONE
                tv_disconnect.visibility=View.GONE
                tv_bluetoothhint.setText(R.string.bluetoothhint)
                // setList(null) empties each list, and cheakDeviceListisEmpty then hides both
                // headers.
                mAdapter.setList(null)
                mPairedAdapter.setList(null)
                cheakDeviceListisEmpty()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Discovery stops and the listener is removed before unbinding, so the service holds no
        // reference to this destroyed activity.
        cancelDiscovery()
        bluetoothBinder?.removeBluetoothConnectListener(this)
        unbindService(connection) // 解除服务绑定
    }

    override fun onStart() {
        super.onStart()
        // Asks MyBluetoothManager to check the connection each time the screen starts, feeding the
        // observer set up in init.
        MyBluetoothManager.checkIsConnected()
    }

    /**
     * 搜索蓝牙前请先确保你已获得定位权限
     */
    private fun checkPermission() {
        // Below API 23, permissions are granted at install time, so nothing is requested there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!PermissionUtils.isGrantedPermissions(
                    mActivity,
                    arrayOf(
                        "android.permission.ACCESS_COARSE_LOCATION",
                        "android.permission.ACCESS_FINE_LOCATION"
                    )
                )
            ) {
                requestPermission(
                    arrayOf(
                        "android.permission.ACCESS_COARSE_LOCATION",
                        "android.permission.ACCESS_FINE_LOCATION"
                    ),
                    object : BaseActivity.PermissionCallback {
                        override fun onGrant(grantList: MutableList<PermissionModule>) {
                        }

                        override fun onDeny(denyList: MutableList<PermissionModule>) {
                        }
                    })
            }
        }
    }


    /**
     * 开始搜索蓝牙设备
     */
    private fun beginDiscovery() {
        // The start callback switches the UI to the searching state and schedules cancelDiscovery
        // after 10000 ms on compositeDisposable, capping a search at ten seconds. The control is
        // hidden during the search, so it cannot be tapped to stop early.
        bluetoothBinder?.starFound(mActivity, onDiscoverStart = {
            tv_discovery_start.setText(R.string.search_bluetooth_devices)
            tv_discovery_control.visibility = View.GONE
            tv_discovery_control.text = getString(R.string.stopDiscovery)
            progress_bar.visibility = View.VISIBLE
            rl_discovery.visibility = View.VISIBLE
            RxUtils.delay(compositeDisposable, 10000) {// 搜索蓝牙设备最长10秒钟
                cancelDiscovery()
            }
        })
        // Both lists are cleared even when the binder is null, so any entries come only from the
        // new search's callbacks.
        mAdapter.setList(null)
        mPairedAdapter.setList(null)
        cheakDeviceListisEmpty()
    }

    /**
     * 停止搜索蓝牙设备
     */
    fun cancelDiscovery() {
        // The count shown adds both lists, so 3 unbonded plus 2 bonded gives 5. The control then
        // reads reDiscovery, so a tap restarts the search.
        progress_bar.visibility = View.GONE
        tv_discovery_start.run {
            text = String.format(
                getString(R.string.number_of_found),
                mAdapter.data.size + mPairedAdapter.data.size
            )
        }
        tv_discovery_control.run {
            text = getString(R.string.reDiscovery)
            visibility = View.VISIBLE
        }
        bluetoothBinder?.cancelDiscovery()
    }

    /**
     * 检查各个蓝牙列表是否为空
     */
    private fun cheakDeviceListisEmpty() {
        // Each header is shown only while its list has entries. The ?. keeps this from failing if
        // a view is not found.
        if (mAdapter.data.isNotEmpty()) {
            tv_available_equipment?.visibility = View.VISIBLE
        } else {
            tv_available_equipment?.visibility = View.GONE
        }
        if (mPairedAdapter.data.isNotEmpty()) {
            tv_paired_equipment?.visibility = View.VISIBLE
        } else {
            tv_paired_equipment?.visibility = View.GONE
        }
    }

    /**
     * 刷新连接状态
     * @param device 蓝牙设备
     */
    private fun refreshConnectState(device: BluetoothDevice) {
        fetchDevicthInfo()
        // A device with no name gives an empty string.
        val printerName = device.name ?: ""
        setConnectedDeviceName(printerName)
    }

    /**
     * 修改连接标识符
     * @param deviceName
     */
    private fun setConnectedDeviceName(deviceName: String) {
        layout_bluetooth_scrollview.visibility = View.GONE
        tbTitle.setText(getString(R.string.device_info))
        tv_disconnect.visibility = View.VISIBLE
        layout_bluetooth_device.visibility = View.VISIBLE
        // The hint takes PrintManager's printer name, not the deviceName argument. The unpair
        // branch matches device names against this text.
        tv_bluetoothhint.text = PrintManager.getPrinterName()
    }

    /**
     * 展示连接失败请检查设备蓝牙是否开启
     **/
    private fun showDialog() {
        // The dialog is kept in paperDialog. Neither button runs any extra action.
        paperDialog = DialogUtils.createTwoBtnDialog(mActivity, "连接失败",
            "可能失败原因：\n 1.当前设备蓝牙未开启，或不在通信范围内（10米）。" +
                    " \n 2.当前设备已与其他设备连接，请断开后重试。",
            "确定",
            "取消",
            listener = object : OnDialogListener {
                override fun onCancel() {
                }

                override fun onSure() {
                }
            })
        paperDialog?.show()
    }

    private fun showUpdataDialog() {
        updataDialog = DialogUtils.createTwoBtnDialog(mActivity, "固件升级",
            "发现新版本，是否确定进行固件升级？",
            "确定",
            "取消",
            listener = object : OnDialogListener {
                override fun onCancel() {
                }

                override fun onSure() {

                }
            })
        updataDialog?.show()
    }

    /**
     * 连接蓝牙打印机设备
     * @param bluetooth 蓝牙设备对象
     */
    private fun connectDevice(bluetooth: BluetoothDevice) {
        // With no bond, matchingDevice starts bonding, and the bond-complete branch of
        // onBluetoothStateChange calls this method again to connect.
        if (bluetooth.bondState == BluetoothDevice.BOND_NONE) {// 还没配对的先进行配对
            bluetoothBinder?.matchingDevice(bluetooth, this)
        } else {
            // 按设备名判断是否为 A20 型号
            val deviceTypeFormat =
                BluetoothUtil.fitDeviceByName(bluetooth.name, "A20")
            // The result of matching the name against "A20" is passed to doConnect as the format.
            bluetoothBinder?.doConnect(bluetooth, this, deviceTypeFormat)
        }
    }

    /**
     * 解除设备配对
     */
    private fun unpairDevice(bluetooth: BluetoothDevice) {
        bluetoothBinder?.unpairDevice(bluetooth)
    }


    /**
     * 断开连接
     */
    private fun disconnectDevice() {
        bluetoothBinder?.closeConnect()
    }

    /**
     * 监听蓝牙状态
     * @param state 蓝牙状态
     * @param device 蓝牙设备对象
     */
    override fun onBluetoothStateChange(state: Int, device: BluetoothDevice?) {
        // Each state code is handled on its own. Codes not listed here are ignored.
        when (state) {
            // 连接失败
            255 -> {
                tv_bluetoothhint.text = getString(R.string.connect_fail)
                showDialog()
            }
            // 搜索到设备
            16 -> {
                // The status from transferBlueStatus decides the list: UNBOND goes to mAdapter and
                // anything else goes to mPairedAdapter. Unlike the bond branches, there is no
                // duplicate check here.
                BlueDevice.transferBlueStatus(device!!) {
                    when {
                        it == BlueDevice.UNBOND -> mAdapter.addData(device)
                        else -> mPairedAdapter.addData(device)
                    }
                }
                cheakDeviceListisEmpty()
            }
            // 已连接
            2 -> {
                // Skipped while isBonding is true. Bond completion clears the flag and connects
                // again, so the later connected callback does the refresh.
                if (!isBonding) {
                    // 检查固件是否有更新
                    checkDeviceSoftwareUpdate()
                    refreshConnectState(device!!)

                    if (isAutoFinished!!) {
                        setResult(RESULT_OK)
                        finish()
                    }
                }
            }
            // 连接断开
            1, 10 -> {
                tbTitle.setText(getString(R.string.connect_bluetooth_device))
                tv_disconnect.visibility = View.GONE
                layout_bluetooth_scrollview.visibility = View.VISIBLE
                layout_bluetooth_device.visibility = View.GONE
                tv_bluetoothhint.text = getString(R.string.no_device_connected)
            }
            // 蓝牙已关闭
            6 -> {
                ck_bluetooth.isChecked = false
            }
            // 蓝牙已打开
            7 -> {
                ck_bluetooth.isChecked = true
            }
            // 搜索结束
            17 -> {
                // Updates the UI only if the adapter has stopped discovering, using the same
                // combined count as cancelDiscovery.
                if (!mBluetooth.isDiscovering) {
                    progress_bar.visibility = View.GONE
                    tv_discovery_start.text =
                        getString(
                            R.string.number_of_found, mAdapter.data.size + mPairedAdapter.data.size
                        )
                    tv_discovery_control.text = getString(R.string.reDiscovery)
                }

            }
            // 正在配对
            5 -> {
                // Marks bonding and shows a progress dialog with the device name. The dialog is
                // dismissed in the bond-complete and unpair branches.
                isBonding = true
                DialogUtils.showProgressDialog(
                    mActivity,
                    getString(R.string.bond_bonding) + device!!.name
                )
            }
            // 配对完成
            3 -> {
                // Clears the flag, then moves the device from the available list to the paired
                // list. The contains checks prevent duplicates. It then connects right away.
                isBonding = false
                DialogUtils.dismissProgressDialog()
                if (mAdapter.data.contains(device)) {
                    mAdapter.remove(mAdapter.data.indexOf(device))
                }
                if (!mPairedAdapter.data.contains(device)) {
                    mPairedAdapter.addData(device!!)
                }
                connectDevice(device!!)
                cheakDeviceListisEmpty()
            }
            // 解除配对
            4 -> {
                // 移回可用列表，若为当前连接的设备则断开连接
                if (!mAdapter.data.contains(device))
                    // The device is moved back to the available list only if it was not already
                    // there.
                    mAdapter.addData(device!!)
                if (mPairedAdapter.data.contains(device)) {
                    mPairedAdapter.remove(mPairedAdapter.data.indexOf(device))
                    // The device counts as connected when the hint text contains its name. For
                    // example, a hint "P1 printer" with name "P1" matches, and performClick runs
                    // disconnectDevice. A null name never matches.
                    if (device!!.name?.let { tv_bluetoothhint.text.toString().contains(it) } == true) {
                        tv_disconnect.performClick()
                    }
                }
                cheakDeviceListisEmpty()
                // Closes any progress dialog, even if none was shown.
                DialogUtils.dismissProgressDialog()
            }
        }
    }
}

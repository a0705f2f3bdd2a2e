/*
 * Runs a bound Android service that owns the default Bluetooth adapter, listens for adapter,
 * discovery, bonding and link broadcasts, and turns them into integer action codes sent to
 * registered BluetoothListener objects, and for some of them to EventBus as BluetoothEvent.
 * Clients bind, receive the BluetoothBinder, register listeners through it and call its methods to
 * scan, pair, unpair, connect and disconnect. Matching devices found while scanning collect in a
 * list that the receiver clears when a scan starts or the adapter turns off. Connecting runs
 * PrintManager.open on an IO thread, and the last successfully connected address is kept in
 * preferences so autoConnect can reuse it; disConnect erases it.
 */
package com.android.jcycgj.bluetooth

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Service
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothClass
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Binder
import android.os.IBinder
import android.text.TextUtils
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.android.jcycgj.ui.base.BaseActivity
import com.android.jcycgj.util.DialogUtils
import com.android.jcycgj.util.print.PrintManager
import com.blankj.utilcode.util.LogUtils
import com.obvavo.watermelon.rx.PermissionModule
import com.obvavo.watermelon.rx.PermissionUtils
import com.obvavo.watermelon.rx.RequestUtils
import com.obvavo.watermelon.util._removeByPreferences
import com.obvavo.watermelon.util.getStringByPreferences
import com.obvavo.watermelon.util.putStringByPreferences
import com.obvavo.watermelon.util.showToast
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

/**
 * One binder instance is returned to every client, so all bound clients share one listener list
 * and one device list.
 */
class BluetoothService : Service() {
    private val bluetoothBinder = BluetoothBinder()
    /**
     * Null when the hardware has no Bluetooth; binder methods check it or use safe calls before
     * touching it.
     */
    private var mBtAdapter: BluetoothAdapter? = null
    private val mReceiver = MyBroadcastReceiver()
    /**
     * Filled only by ACTION_FOUND for devices that pass the class and fitDevices checks, with
     * duplicates skipped. getBluetoothDeviceList hands out this same list object, so callers see
     * later changes.
     */
    private val mDevicesList = ArrayList<BluetoothDevice>()

    /**
     * 方法：启动服务的时候通过调用这个方法
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.d("blueservice", "onStartCommand")
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * 方法：这个绑定的时候就会调用这个方法，返回一个IBinder的实例
     */
    override fun onBind(intent: Intent?): IBinder? {
        Log.d("blueservice", "onBind")
        return bluetoothBinder
    }

    override fun onCreate() {
        Log.d("blueservice", "onCreate")
        super.onCreate()

        // The service keeps starting and still registers its receiver when no adapter exists; only
        // a toast reports it.
        mBtAdapter = BluetoothAdapter.getDefaultAdapter()
        if (mBtAdapter == null) {
            showToast(this, "该手机不支持蓝牙")
        }


        //注册广播接收器，接收并处理搜索结果
        val filter = IntentFilter(BluetoothDevice.ACTION_FOUND)
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED)
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED)
        // This is the app's own action string, so the receiver also reacts when that broadcast is
        // sent.
        filter.addAction(BROADCAST_BLUETOOTH_CONNECTED)
        // Registered in onCreate and unregistered in onDestroy, so broadcasts are handled for the
        // service's whole life, not only while a client is bound.
        registerReceiver(mReceiver, filter)
    }

    /**
     * 方法：当绑定的时候解绑、然后这个时候有绑定、就可以调用这个方法
     */
    override fun onRebind(intent: Intent?) {
        Log.d("blueservice", "onRebind")
        super.onRebind(intent)
    }

    /**
     * 方法：所有客户端解绑时调用，返回true以便再次绑定时调用onRebind
     */
    override fun onUnbind(intent: Intent?): Boolean {
        Log.d("blueservice", "onUnbind")

        return true
    }

    override fun onDestroy() {
        Log.d("blueservice", "onDestroy")
        super.onDestroy()
        unregisterReceiver(mReceiver)
    }

    inner class BluetoothBinder : Binder() {

        /**
         * Notified by postAction in registration order; the outer class reads this list directly.
         */
        val connectListeners = ArrayList<BluetoothListener>()

        fun getBluetoothDeviceList(): ArrayList<BluetoothDevice> {
            return mDevicesList
        }

        /**
         * Null listeners and ones already present are ignored, so registering twice still gives
         * one call per action. A FragmentActivity listener is removed automatically on ON_DESTROY;
         * any other listener stays until removeBluetoothConnectListener is called.
         */
        fun addBluetoothConnectListener(connectListener: BluetoothListener?) {
            connectListener?.let {
                if (!connectListeners.contains(connectListener)) {
                    if (connectListener is FragmentActivity) {
                        val lifecycle = connectListener.lifecycle
                        lifecycle.addObserver(object : LifecycleObserver {
                            @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
                            fun onDestroy() {
                                Log.e("BluetoothBinder", "onDestroy")
                                connectListeners.remove(connectListener)
                                // The observer also detaches itself, so the lifecycle keeps no
                                // reference to it afterwards.
                                lifecycle.removeObserver(this)
                            }
                        })
                    }
                    connectListeners.add(connectListener)
                }
            }
        }

        fun removeBluetoothConnectListener(connectListener: BluetoothListener) {
            connectListeners.remove(connectListener)
        }

        /**
         * 自动回连的方法
         */

        @SuppressLint("MissingPermission")
        public fun autoConnect(activity: Activity? = null, result: ((Int) -> Unit)? = null) {
            // Reports 255 without trying anything when there is no adapter or it is off, and again
            // when no address was saved by an earlier successful doConnect.
            if (mBtAdapter == null || !mBtAdapter!!.isEnabled) {
                if (result != null) {
                    result(255)
                }
                return
            }
            // An active scan is stopped before connecting, since discovery competes with
            // connection attempts on Android.
            if (mBtAdapter!!.isDiscovering) {
                mBtAdapter!!.cancelDiscovery()
            }
            val deviceAddress = getStringByPreferences(LAST_DEVICE_ADDRESS)
            if (!TextUtils.isEmpty(deviceAddress)) {
                // The remote device's name may be null, hence the empty-string fallback. The
                // fitDeviceByName result becomes andCheckUpdata, which when true keeps doConnect's
                // progress dialog open after a successful connect.
                mBtAdapter!!.getRemoteDevice(deviceAddress).also {
                    doConnect(it, activity, BluetoothUtil.fitDeviceByName(it.name ?: "", "A20"), result)
                }
            } else {
                if (result != null) {
                    result(255)
                }
            }
        }

        /**
         * 取消当前搜索设备的方法
         */
        @SuppressLint("MissingPermission")
        public fun cancelDiscovery() {
            if (mBtAdapter != null && mBtAdapter!!.isDiscovering) {
                mBtAdapter!!.cancelDiscovery()
            }
        }

        /**
         * 开始搜索设备的方法,
         */
        @SuppressLint("MissingPermission")
        public fun starFound(
            activity: AppCompatActivity,
            onBluetoothEnabled: (() -> Unit)? = null,
            onDiscoverStart: (() -> Unit)? = null
        ) {
            // With the adapter off this only asks the user to enable it and returns;
            // onBluetoothEnabled runs only if the user accepts, and discovery is not started on
            // that path.
            if (mBtAdapter == null) {
                return
            }
            if (!mBtAdapter!!.isEnabled) {
                RequestUtils.create(activity)
                    .setAction(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                    .startForResult { resultCode, _ ->
                        if (resultCode == Activity.RESULT_OK) {
                            onBluetoothEnabled?.run {
                                invoke()
                            }
                        }
                    }
                return
            }
            // A scan already running is cancelled so startDiscovery begins a fresh one, whose
            // DISCOVERY_STARTED broadcast clears mDevicesList.
            if (mBtAdapter!!.isDiscovering) {
                mBtAdapter!!.cancelDiscovery()
            }
            // If either location permission is missing, both are requested through the activity,
            // which must be a BaseActivity for the cast to succeed, and discovery then starts only
            // in onGrant.
            if (!PermissionUtils.isGrantedPermissions(
                    activity, arrayOf(
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    )
                )
            ) {
                (activity as BaseActivity).requestPermission(
                    arrayOf(
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ),
                    object :
                        BaseActivity.PermissionCallback {
                        override fun onGrant(grantList: MutableList<PermissionModule>) {
                            mBtAdapter!!.startDiscovery()
                            onDiscoverStart?.run {
                                invoke()
                            }
                        }

                        override fun onDeny(denyList: MutableList<PermissionModule>) {
                            showToast(activity, "请开启定位权限")
                            // Posts 17 with no device, the same code the receiver sends when a
                            // scan finishes; postAction delivers it despite the null device.
                            postAction(17, null)
                        }
                    })

            } else {
                mBtAdapter!!.startDiscovery()
                onDiscoverStart?.run {
                    invoke()
                }
            }
        }

        @SuppressLint("MissingPermission")
        public fun doConnect(
            bluetooth: BluetoothDevice,
            activity: Activity? = null,
            andCheckUpdata: Boolean = false,
            result: ((Int) -> Unit)? = null
        ) {
            Log.e("blue service", "doConnect")
            // Everything runs in the callback given to MyBluetoothManager.isConnected. A true
            // value posts BluetoothEvent(2) at once, before the fitDevices filter; a device
            // rejected by fitDevices gets no dialog, connection attempt or result callback.
            MyBluetoothManager.isConnected {
                if (it) {
                    EventBus.getDefault().post(BluetoothEvent(2))
                }
                if (BluetoothUtil.fitDevices(bluetooth)) {
                    // 已连接的就是该设备时不再重连
                    if (it && MyBluetoothManager.default.bluetoothDevice != null
                        && MyBluetoothManager.default.bluetoothDevice?.address == bluetooth.address
                    ) {
                        // Returning here also skips the result callback, so a caller passing
                        // result hears nothing for this case.
                        return@isConnected
                    }
                    activity?.run {
                        DialogUtils.showProgressDialog(this, "设备连接中")
                    }
                    // Any current connection is closed first through disConnect, which posts code
                    // 1, clears the current device and removes the saved address, so a failed
                    // attempt leaves no remembered device.
                    closeConnect()
                    // PrintManager.open runs on an IO thread and its Boolean is handled on the
                    // main thread, where the dialog, listeners and preferences are touched.
                    Single.just(bluetooth)
                        .map {
                            PrintManager.open(it.name, it.address)
                        }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : Consumer<Boolean> {
                            override fun accept(isConnected: Boolean) {
                                if (isConnected) {
                                    // On success the device becomes current, its address is saved
                                    // for autoConnect, and EventBus, listeners and the callback
                                    // all get code 2.
                                    MyBluetoothManager.default.bluetoothDevice = bluetooth
                                    EventBus.getDefault()
                                        .post(BluetoothEvent(2))
                                    putStringByPreferences(
                                        LAST_DEVICE_ADDRESS,
                                        bluetooth.address
                                    )
                                    if (activity != null && !andCheckUpdata) {
                                        DialogUtils.dismissProgressDialog()
                                    }
                                    postAction(2, bluetooth)
                                    if (result != null) {
                                        result(2)
                                    }
                                    Log.e("postAction", "CONNECT")
                                } else {
                                    activity?.run {
                                        DialogUtils.dismissProgressDialog()
                                    }
                                    // On failure exactly one party hears 255: the result callback
                                    // when one was passed, otherwise the listeners.
                                    if (result == null) {
                                        postAction(255, bluetooth)
                                    }
                                    if (result != null) {
                                        result(255)
                                    }
                                }
                            }
                        }).addTo(CompositeDisposable())
                }
            }
        }

        /**
         * 设备配对，发起与设备的绑定
         */
        @SuppressLint("MissingPermission")
        public fun matchingDevice(bluetooth: BluetoothDevice, activity: AppCompatActivity) {
            // createBond starts pairing asynchronously; progress arrives later as
            // ACTION_BOND_STATE_CHANGED, which the receiver turns into codes 5, 3 or 4.
            val device = mBtAdapter?.getRemoteDevice(bluetooth.address)
            device?.createBond()
        }

        /**
         * 解除设备配对的方法
         */
        @SuppressLint("MissingPermission")
        public fun unpairDevice(bluetooth: BluetoothDevice) {
            // Failures of the reflective call are caught and only printed, so the caller gets no
            // signal; a successful removal shows up as BOND_NONE, code 4, through the receiver.
            val device = mBtAdapter?.getRemoteDevice(bluetooth.address)
            try {
                // removeBond 为隐藏接口，通过反射调用
                BluetoothDevice::class.java.getMethod("removeBond").invoke(device)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        /**
         * 关闭连接设备,
         */
        @SuppressLint("MissingPermission")
        public fun closeConnect() {
            disConnect()
        }
    }


    private inner class MyBroadcastReceiver : BroadcastReceiver() {
        @SuppressLint("MissingPermission")
        override fun onReceive(context: Context, intent: Intent) {
            // Intents without an action are ignored. The device extra is read once up front and is
            // null for adapter-level actions such as state changes and discovery start or finish.
            if (TextUtils.isEmpty(intent.action)) {
                return
            }
            val device = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
            when (intent.action) {
                BROADCAST_BLUETOOTH_CONNECTED -> {
                    LogUtils.i("connect broadcast")
                    // Runs only while a current device is set; listeners get the device from the
                    // intent, and postAction drops code 2 if the broadcast carried none.
                    MyBluetoothManager.default.bluetoothDevice?.run {
                        postAction(2, device)
                        EventBus.getDefault().post(BluetoothEvent(2))
                    }
                }
                BluetoothDevice.ACTION_ACL_DISCONNECTED -> {
                    LogUtils.i("disconnect broadcast")
                    MyBluetoothManager.default.bluetoothDevice?.run {
                        // Only the current device dropping its link triggers autoDisconnect; other
                        // devices disconnecting are ignored. Unlike disConnect, autoDisconnect
                        // keeps the saved address, so autoConnect can reconnect later.
                        if (device != null && address == device.address) {
                            autoDisconnect()
                        }
                    }
                }
                BluetoothDevice.ACTION_FOUND -> {
                    // Only classic or dual-mode devices qualify; the full device class must then
                    // equal IMAGING combined with that extra bit exactly, and fitDevices must
                    // accept the device.
                    if (device!!.type == BluetoothDevice.DEVICE_TYPE_CLASSIC || device.type == BluetoothDevice.DEVICE_TYPE_DUAL) {
                        //配对设备的主要和次要的设备类
                        val bluetoothClass = device.bluetoothClass
                        if (bluetoothClass.deviceClass == (BluetoothClass.Device.Major.IMAGING or 0x80)) {// 打印机
                            LogUtils.d("设备名称" + device.name)
                            if (!BluetoothUtil.fitDevices(device)) {
                                return
                            }
                            // BluetoothDevice equality compares addresses, so a device reported
                            // several times in one scan is listed and announced with code 16 once.
                            if (!mDevicesList.contains(device)) {
                                mDevicesList.add(device)
                                postAction(16, device)
                            }
                        }
                    }
                }
                BluetoothAdapter.ACTION_DISCOVERY_FINISHED -> {
                    postAction(17, device)
                }
                //当设备正在扫描蓝牙设备时发生意图
                BluetoothAdapter.ACTION_DISCOVERY_STARTED -> {
                    // Clearing at scan start rather than at finish keeps the results readable
                    // through getBluetoothDeviceList after the scan ends.
                    mDevicesList.clear()
                    postAction(18, device)
                }
                //当蓝牙配对状态已更改时
                BluetoothDevice.ACTION_BOND_STATE_CHANGED -> when (device?.bondState) {
                    BluetoothDevice.BOND_NONE -> postAction(
                        4,
                        device
                    )
                    BluetoothDevice.BOND_BONDING -> postAction(5, device)
                    BluetoothDevice.BOND_BONDED -> postAction(3, device)
                }
                //表示本地蓝牙适配器已更改的全局本地蓝牙状态。
                BluetoothAdapter.ACTION_STATE_CHANGED -> {
                    // A missing state extra reads as 0, which matches none of the four states, so
                    // nothing is posted.
                    when (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0)) {
                        BluetoothAdapter.STATE_OFF -> {
                            //蓝牙关闭
                            MyBluetoothManager.default.bluetoothDevice = null
                            mDevicesList.clear()
                            postAction(6, null)
                            EventBus.getDefault().post(BluetoothEvent(6))
                        }
                        BluetoothAdapter.STATE_ON -> {
                            //蓝牙已开启
                            postAction(7, null)
                            EventBus.getDefault().post(BluetoothEvent(7))

                            bluetoothBinder?.run {
                                // Called with no activity or callback, so no dialog appears and
                                // the outcome reaches only listeners and EventBus.
                                autoConnect()
                            }
                        }
                        BluetoothAdapter.STATE_TURNING_OFF -> {
                            // The current device is cleared already while the adapter turns off,
                            // before STATE_OFF arrives.
                            MyBluetoothManager.default.bluetoothDevice = null
                            postAction(
                                9,
                                null
                            )
                        }
                        BluetoothAdapter.STATE_TURNING_ON -> postAction(
                            8,
                            null
                        )
                    }
                }
            }
        }
    }

    /**
     * Codes 6 to 9 are adapter state changes and, like the discovery codes 17 and 18, reach every
     * listener even with a null device.
     * Every other code is delivered only when the device is non-null.
     */
    private fun postAction(action: Int, device: BluetoothDevice?) {
        when (action) {
            6,
            7,
            8,
            9,
            17,
            18 -> {
                // Listeners run synchronously on the thread that called postAction.
                bluetoothBinder.connectListeners.forEach {
                    it.onBluetoothStateChange(action, device)
                }
            }
            else -> {
                bluetoothBinder.connectListeners.forEach {
                    if (device != null) {
                        it.onBluetoothStateChange(action, device)
                    }
                }
            }
        }
    }

    /**
     * PrintManager.closed runs first and its exceptions are only printed; the finally block then
     * always posts code 1 with the outgoing device, clears it, erases the saved address and posts
     * BluetoothEvent(1). Listeners get code 1 only when a device was set, since postAction drops
     * it for a null device.
     */
    fun disConnect() {
        try {
            PrintManager.closed()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            postAction(1, MyBluetoothManager.default.bluetoothDevice)
            MyBluetoothManager.default.bluetoothDevice = null
            _removeByPreferences(LAST_DEVICE_ADDRESS)
            EventBus.getDefault().post(BluetoothEvent(1))
        }
    }

    /**
     * Called when the current device's link drops. It closes PrintManager only if the isConnected
     * callback gets true, and keeps LAST_DEVICE_ADDRESS, unlike disConnect.
     */
    fun autoDisconnect() {
        try {
            MyBluetoothManager.isConnected {
                if (it) {
                    PrintManager.closed()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            postAction(1, MyBluetoothManager.default.bluetoothDevice)
            MyBluetoothManager.default.bluetoothDevice = null
            EventBus.getDefault().post(BluetoothEvent(1))
        }
    }

    companion object {
        const val BROADCAST_BLUETOOTH_CONNECTED = "broadcast_bluetooth_connected"
        /**
         * Preferences key for the last successfully connected address: written by doConnect, read
         * by autoConnect, removed by disConnect.
         */
        val LAST_DEVICE_ADDRESS: String = "LAST_DEVICE_ADDRESS"
    }
}

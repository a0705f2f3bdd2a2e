/*
 * Keeps a process-wide singleton holding the current Bluetooth device and the chosen device type,
 * the latter persisted in preferences as JSON. Both companion checks run the printer connection
 * query on an IO thread, deliver the result on the main thread, post a CONNECT or DISCONNECT
 * BluetoothEvent on EventBus, then report it to a callback or to a LiveData. With no device set,
 * neither check queries the printer or posts an event.
 */
package com.android.jcycgj.bluetooth

import android.bluetooth.BluetoothDevice
import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSON
import com.android.jcycgj.bean.DevicesModule
import com.android.jcycgj.util.print.PrintManager
import com.obvavo.watermelon.util.getStringByPreferences
import com.obvavo.watermelon.util.putAnyByPreferences
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

class MyBluetoothManager private constructor() {

    companion object {
        const val KEY_TYPE = "bluetoothDevice_type"
        /**
         * Fed only by checkIsConnected; observers get true or false after each check.
         */
        val connectStatusLiveData by lazy {
            MutableLiveData<Boolean>()
        }
        val default by lazy {
            MyBluetoothManager()
        }

        fun isConnected(listener: ((isConnected: Boolean) -> Unit)? = null) {
            if (default.bluetoothDevice != null) {
                // The empty item only starts the chain so that map runs the blocking printer query
                // on Schedulers.io().
                Observable.just("")
                    .map {
                        val blue =
                            PrintManager.isPrinterConnected()
                        return@map blue
                    }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { isConnected ->
                        if (isConnected) {
                            EventBus.getDefault()
                                .post(BluetoothEvent(BluetoothEvent.CONNECT))
                        } else {
                            EventBus.getDefault()
                                .post(BluetoothEvent(BluetoothEvent.DISCONNECT))
                        }
                        // Runs after the event is posted, on the main thread.
                        listener?.invoke(isConnected)
                    }.addTo(CompositeDisposable())
            } else {
                listener?.invoke(false)
            }
        }
        fun checkIsConnected() {
            if (default.bluetoothDevice != null) {
                Observable.just("")
                    .map {
                        val blue =
                            PrintManager.isPrinterConnected()
                        return@map blue
                    }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { isConnected ->
                        if (isConnected) {
                            EventBus.getDefault()
                                .post(BluetoothEvent(BluetoothEvent.CONNECT))
                        } else {
                            EventBus.getDefault()
                                .post(BluetoothEvent(BluetoothEvent.DISCONNECT))
                        }

                        // Setting value directly is possible because observeOn has moved delivery
                        // to the main thread.
                        connectStatusLiveData.value = isConnected
                    }.addTo(CompositeDisposable())
            } else {
                connectStatusLiveData.value = false
            }
        }


    }

    /**
     * Must be set before isConnected or checkIsConnected will query the printer; while null both
     * report false.
     */
    var bluetoothDevice: BluetoothDevice? = null

    /**
     * The initial value is parsed from the JSON stored under KEY_TYPE when the singleton is first
     * created.
     */
    var blueType: DevicesModule? = JSON.parseObject(
        getStringByPreferences(
            KEY_TYPE
        ), DevicesModule::class.java
    )
        set(value) {
            // Only a change of name updates the field and preferences; a value with the same name
            // as the current one is ignored, so its other fields are not saved.
            if (value?.name != field?.name) {
                field = value;putAnyByPreferences(KEY_TYPE, value)
            }
        }

}

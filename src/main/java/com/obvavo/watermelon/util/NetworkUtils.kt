/*
 * Answers connectivity questions through a lazily fetched ConnectivityManager and passes network
 * availability changes to registered listeners. On API 23 and up the checks read the capabilities
 * of the active network, and below that they read activeNetworkInfo. Registering adds the listener
 * to a copy-on-write list and reads a lazy flag, so the system network callback is requested only
 * on the first registration and then serves every listener. Removing a listener does not cancel
 * that callback.
 */
package com.obvavo.watermelon.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 是否已连接网络
 */
fun isConnected(): Boolean {
    return if (Build.VERSION.SDK_INT < 23) {
        // Any null along the chain, including a missing manager, yields false.
        mConnectivityManager?.activeNetworkInfo?.isConnected ?: false
    } else {
        mConnectivityManager?.activeNetwork?.let {
            mConnectivityManager?.getNetworkCapabilities(it)?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        } ?: false
    }
}

/**
 * 是否已连接 wifi
 */
fun isWifi(): Boolean {
    return if (Build.VERSION.SDK_INT < 23) {
        mConnectivityManager?.activeNetworkInfo?.let {
            it.type == ConnectivityManager.TYPE_WIFI
        } ?: false
    } else {
        mConnectivityManager?.activeNetwork?.let {
            mConnectivityManager?.getNetworkCapabilities(it)?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
        } ?: false
    }
}

/**
 * 是否已连接移数据
 */
fun isMobile(): Boolean {
    return if (Build.VERSION.SDK_INT < 23) {
        mConnectivityManager?.activeNetworkInfo?.let {
            it.type == ConnectivityManager.TYPE_MOBILE
        } ?: false
    } else {
        mConnectivityManager?.activeNetwork?.let {
            mConnectivityManager?.getNetworkCapabilities(it)?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
        } ?: false
    }
}

/**
 * 添加监听
 */
fun registerNetWorkListener(listener: (net: Boolean) -> Unit) {
    // The anonymous wrapper is never returned, so it cannot later be passed to
    // unRegisterNetWorkListener.
    registerNetWorkListener(object : OnNetChangeListener {
        override fun onNetChange(isNet: Boolean) {
            listener.invoke(isNet)
        }
    })
}

/**
 * 添加监听
 */
fun registerNetWorkListener(onNetChangeListener: OnNetChangeListener) {
    listeners.add(onNetChangeListener)
    // Reading this lazy property starts the system callback, and only the first read runs
    // initNetWorkListener.
    isInitNetWorkListener
}

/**
 * 移除监听
 */
fun unRegisterNetWorkListener(onNetChangeListener: OnNetChangeListener) {
    listeners.remove(onNetChangeListener)
}

/**
 * A copy-on-write list lets the callbacks iterate while listeners are added or removed on other
 * threads.
 */
private val listeners = CopyOnWriteArrayList<OnNetChangeListener>()

private val mConnectivityManager: ConnectivityManager? by lazy {
    try {
        XUtils.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    } catch (e: SecurityException) {
        e.printStackTrace()
        null
    }
}

/**
 * 注册网络连接的回调
 */
private val isInitNetWorkListener: Boolean by lazy {
    initNetWorkListener()
}

private fun initNetWorkListener(): Boolean {
    if (Build.VERSION.SDK_INT >= 21)
        mConnectivityManager?.requestNetwork(
            NetworkRequest.Builder().build(),
            object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) {
                    super.onAvailable(network)
                    listeners.forEach {
                        it.onNetChange(true)
                    }
                }

                override fun onLost(network: Network) {
                    super.onLost(network)
                    listeners.forEach {
                        it.onNetChange(false)
                    }
                }
            })
    // Below API 21 nothing is registered, yet true is still returned, so the lazy flag is set and
    // registration is not retried.
    return true
}

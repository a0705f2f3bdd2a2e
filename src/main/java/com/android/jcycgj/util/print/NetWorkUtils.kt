/*
 * Connectivity check based on the active network's capabilities.
 */
package com.android.jcycgj.util.print

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

/**
 * 网络状态
 */
class NetWorkUtils(context: Context) {
    private val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?

    val isConnected: Boolean
        get() = manager?.activeNetwork?.let {
            // True only when an active network exists and declares the INTERNET capability; a
            // missing service or network gives false.
            manager.getNetworkCapabilities(it)?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        } ?: false
}

/*
 * Reloads the home app list on pull-to-refresh, and the completion lambda given to getIndexAppList
 * stops the srlHomeRefresh spinner.
 */
package com.android.jcycgj.ui.fragment

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.android.jcycgj.R

// 首页刷新
class HomeRefreshListener(private val fragment: MainHomeFragment) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        fragment.getIndexAppList {
            fragment.requireView().findViewById<SwipeRefreshLayout>(R.id.srlHomeRefresh)?.isRefreshing = false
        }
    }
}

/*
 * Handles the home index page response. On success it invokes the optional onFinished hook, shows
 * the srlHomeRefresh list, hides the network error panel and hands the bean to setIndexPageData.
 * On failure it first dismisses mLoadDialog. The code "400001" clears login data and restarts at
 * SplashActivity. Any other code swaps the list for the error panel and turns that panel into a
 * retry button.
 */
package com.android.jcycgj.ui.fragment

import android.content.Intent
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.android.jcycgj.R
import com.android.jcycgj.bean.IndexPageBean
import com.android.jcycgj.net.JCCallBack
import com.android.jcycgj.ui.activity.main.SplashActivity
import com.android.jcycgj.util.AppUtils
import com.obvavo.watermelon.expand.dismissAllowingStateLoss
import com.obvavo.watermelon.expand.showAllowingStateLoss

class IndexAppListCallback(
    private val fragment: MainHomeFragment,
    private val onFinished: (() -> Unit)?
) : JCCallBack<IndexPageBean>() {


    override fun onNext(t: IndexPageBean) {
        onFinished?.invoke()
        fragment.requireView().findViewById<SwipeRefreshLayout>(R.id.srlHomeRefresh)?.isVisible = true
        fragment.requireView().findViewById<RelativeLayout>(R.id.rl_net_error)?.isVisible = false
        fragment.setIndexPageData(t)
    }

    override fun onError(code: String, msg: String) {
        fragment.mLoadDialog.dismissAllowingStateLoss()
        // This branch never calls onFinished; the hosting activity is finished instead.
        if ("400001" == code) {
            AppUtils.clearLoginData()
            fragment.startActivity(Intent(fragment.mActivity, SplashActivity::class.java))
            fragment.mActivity.finish()
        } else {
            onFinished?.invoke()
            fragment.requireView().findViewById<RelativeLayout>(R.id.rl_net_error)?.isVisible = true
            fragment.requireView().findViewById<SwipeRefreshLayout>(R.id.srlHomeRefresh)?.isVisible = false

            // Code "-4" shows the net_slow string resource; any other code shows the server
            // message followed by a tap-to-retry suffix.
            if (code == "-4") {
                fragment.requireView().findViewById<TextView>(R.id.tv_net_error)
                    ?.text = fragment.getString(R.string.net_slow)
            } else {
                fragment.requireView().findViewById<TextView>(R.id.tv_net_error)?.text = "$msg，点击重试"
            }

            val errorRl = fragment.requireView().findViewById<LinearLayout>(R.id.ll_net_error)

            // A tap hides the panel, shows mLoadDialog and calls getIndexAppList with no
            // completion lambda, so a pull-to-refresh spinner is not part of a retry.
            fragment.viewThrottleClicks(errorRl) {
                fragment.requireView().findViewById<RelativeLayout>(R.id.rl_net_error)?.isVisible = false
                fragment.mLoadDialog.showAllowingStateLoss()
                fragment.getIndexAppList()
            }
        }
    }
}

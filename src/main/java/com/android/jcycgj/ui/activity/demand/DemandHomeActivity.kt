/*
 * Hosts two fragments in a tabbed ViewPager and adds three actions: the title bar's right text
 * opens the history page, the search field opens the search page, and a confirm button. The order
 * of the fragments list sets the page indices, so index 0 is CustomerCommitFragment and index 1 is
 * CustomerUnCommitFragment. The confirm handler relies on these indices when it reads currentItem.
 */
package com.android.jcycgj.ui.activity.demand

import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.android.jcycgj.R
import com.android.jcycgj.ui.adapter.CustomerPageAdapter
import com.android.jcycgj.ui.base.BaseActivity
import com.android.jcycgj.ui.base.BaseFragment
import com.android.jcycgj.ui.fragment.CustomerCommitFragment
import com.android.jcycgj.ui.fragment.CustomerUnCommitFragment
import com.google.android.material.tabs.TabLayout
import com.obvavo.watermelon.util.showToast
import com.obvavo.watermelon.view.TitleBar

/**
 * 需求首页
 */
class DemandHomeActivity : BaseActivity() {

    /**
     * Created once with the activity and handed to the pager adapter; changing the order changes
     * which page the confirm handler treats as first.
     */
    var fragments = arrayListOf<BaseFragment>(
        CustomerCommitFragment(),
        CustomerUnCommitFragment(),
    )

    override fun getLayoutId(): Int {
        return R.layout.activity_demand_home
    }

    override fun init() {
        super.init()
        // 设置ViewPager的适配器，并将TabLayout与ViewPager关联
        findViewById<ViewPager>(R.id.vpPager).adapter =
            CustomerPageAdapter(fragments, supportFragmentManager)
        // Called after the adapter is set, so the tabs are built from the adapter's pages.
        findViewById<TabLayout>(R.id.tabLayout)
            .setupWithViewPager(findViewById<ViewPager>(R.id.vpPager))
    }

    override fun initEvent() {
        // 跳转到历史需求页面
        findViewById<TitleBar>(R.id.tbTitle).setRightTextClickListener {
            openActivity(DemandHistoryActivity::class.java)
        }

        // 在此设置搜索框的点击事件
        findViewById<TextView>(R.id.tvSearch).setOnClickListener {
            openActivity(DemandSearchActivity::class.java)
        }


        findViewById<TextView>(R.id.tvConfirm).setOnClickListener {

            // 判断当前显示的是哪个 Fragment
            if (findViewById<ViewPager>(R.id.vpPager).currentItem == 0) {
                // 当前为第一页

                showToast(getMActivity(), "first is click")
            } else {
                // 当前为第二页
                showToast(getMActivity(), "second is click")

            }
        }


    }

}

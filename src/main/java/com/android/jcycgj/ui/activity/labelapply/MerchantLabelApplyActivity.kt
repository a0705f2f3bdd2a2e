/*
 * Hosts two label-apply tabs in a ViewPager, pending first and history second. The tabs are bound
 * to the pager so that paging and tab selection stay in step. The title bar's right icon opens
 * LabelApplySearchActivity.
 */
package com.android.jcycgj.ui.activity.labelapply

import android.content.Intent

import com.android.jcycgj.R
import com.android.jcycgj.ui.adapter.LabelApplyPageAdapter
import com.android.jcycgj.ui.base.BaseActivity
import com.android.jcycgj.ui.base.BaseFragment
import com.android.jcycgj.ui.fragment.labelapply.LabelApplyHistoryFragment
import com.android.jcycgj.ui.fragment.labelapply.LabelApplyStayFragment

import kotlinx.android.synthetic.main.activity_merchant_label_apply.*

class MerchantLabelApplyActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_merchant_label_apply
    }

    override fun init() {
        super.init()
        tbTitle.setText(getString(R.string.label_apply))
        tbTitle.setRightIcon(R.drawable.ic_to_search)
        val stayFragment = LabelApplyStayFragment()
        val historyFragment = LabelApplyHistoryFragment()
        // The list order sets the page order, and setupWithViewPager below takes its tab labels
        // from this adapter.
        vpPager.adapter = LabelApplyPageAdapter(
            arrayListOf<BaseFragment>(
                stayFragment,
                historyFragment
            ), supportFragmentManager
        )
        tabLayout.setupWithViewPager(vpPager)
    }

    override fun initEvent() {
        super.initEvent()
        tbTitle.setRightClickListener {
            startActivity(Intent(mActivity, LabelApplySearchActivity::class.java))
        }
    }

}

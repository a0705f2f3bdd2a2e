/*
 * Supplies a two-tab pager in which each page position maps to the fragment and the title at the
 * same index.
 */
package com.android.jcycgj.ui.adapter

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.android.jcycgj.ui.base.BaseFragment

class CustomerPageAdapter(fragments: ArrayList<BaseFragment>, fm: FragmentManager) : FragmentPagerAdapter(fm) {

    var mTitles = arrayListOf("已提交客户", "未提交客户")
    var mFragments: ArrayList<BaseFragment> = fragments

    override fun getItem(position: Int): BaseFragment {
        return mFragments[position]
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return mTitles[position]
    }

    /**
     * The count is fixed at 2, so fragments must hold at least two entries and only the first two
     * are shown.
     */
    override fun getCount(): Int {
        return 2
    }
}

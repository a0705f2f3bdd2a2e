/*
 * A two-tab pager with fixed titles. The page count comes from the title list, so the fragment
 * list needs at least two entries. Only the visible fragment is resumed.
 */
package com.android.jcycgj.ui.adapter

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.android.jcycgj.ui.base.BaseFragment

class LabelApplyPageAdapter(fragments: ArrayList<BaseFragment>, fm: FragmentManager) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    var mTitles: ArrayList<String> = arrayListOf("待申领标签", "申领记录")
    var mFragments: ArrayList<BaseFragment> = fragments
    override fun getItem(position: Int): BaseFragment {
        return mFragments[position]
    }

    override fun getCount(): Int {
        return mTitles.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return mTitles[position]
    }

}

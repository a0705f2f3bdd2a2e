/*
 * Supplies a view pager with two fixed pages, titled as the tobacco and goods default templates,
 * and takes fragments from the given list by position. getCount counts titles, not fragments, so a
 * fragment list shorter than two makes getItem throw.
 */
package com.android.jcycgj.ui.adapter

import android.content.Context
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.android.jcycgj.R
import com.android.jcycgj.ui.base.BaseFragment
import com.android.jcycgj.ui.fragment.template.BaseTemplateSelectFragment

class TemplateSelectPageAdapter(context: Context ,fragments: ArrayList<BaseTemplateSelectFragment>,fm:FragmentManager)
    : FragmentPagerAdapter(fm){
    var mTitles = arrayListOf(context.getString(R.string.tobacco_default_template)
        , context.getString(R.string.goods_default_template))
    var mFragments = fragments
    override fun getItem(position: Int): BaseFragment {
        return mFragments[position]
    }

    override fun getCount(): Int {
        return mTitles.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        return mTitles[position]
    }
}

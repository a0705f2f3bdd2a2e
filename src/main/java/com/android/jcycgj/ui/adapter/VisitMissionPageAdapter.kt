/*
 * Pages four tabs (all, to-do, delay and done), each pairing a title with the caller's fragment at
 * the same index.
 */
package com.android.jcycgj.ui.adapter

import android.content.Context

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.android.jcycgj.R
import com.android.jcycgj.ui.base.BaseFragment
import com.android.jcycgj.ui.fragment.visit.VisitMissionListFragment

/**
 * Only the shown page's fragment is resumed; others stay started.
 */
class VisitMissionPageAdapter(context: Context, fragments: ArrayList<VisitMissionListFragment>, fm: FragmentManager) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    var mTitles = arrayListOf<String>(context.getString(R.string.all), context.getString(R.string.wait_to_do), context.getString(R.string.delay), context.getString(R.string.done))
    var mFragments = fragments

    override fun getItem(position: Int): BaseFragment {
        return mFragments[position]
    }

    /**
     * The count follows the titles, so the fragment list needs at least four entries for getItem
     * to index.
     */
    override fun getCount(): Int {
        return mTitles.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return mTitles[position]
    }
}

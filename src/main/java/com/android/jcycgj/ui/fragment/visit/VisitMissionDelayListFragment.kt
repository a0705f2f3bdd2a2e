/*
 * Lists visit missions requested with status code 2.
 */
package com.android.jcycgj.ui.fragment.visit

class VisitMissionDelayListFragment : VisitMissionListFragment() {
  override fun getMissionType(): Int = 2
}

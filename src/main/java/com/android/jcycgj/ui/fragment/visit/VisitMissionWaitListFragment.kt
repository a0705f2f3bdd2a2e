/*
 * Lists visit missions requested with status code 1.
 */
package com.android.jcycgj.ui.fragment.visit

class VisitMissionWaitListFragment : VisitMissionListFragment() {
  override fun getMissionType(): Int = 1
}

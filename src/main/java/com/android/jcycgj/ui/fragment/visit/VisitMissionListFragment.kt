/*
 * Base for visit mission lists, where each subclass supplies only the status code sent with the
 * request. It fills in the endpoint, layout, paging flag and adapter for BaseListFragment. It
 * opens the mission detail on tap and reloads whenever a VisitMissionChangeEvent arrives while the
 * fragment is started.
 */
package com.android.jcycgj.ui.fragment.visit

import android.content.Intent

import com.android.jcycgj.R
import com.android.jcycgj.bean.BasePageListBean
import com.android.jcycgj.bean.VisitMission
import com.android.jcycgj.event.VisitMissionChangeEvent
import com.android.jcycgj.net.JCPageListCallBack
import com.android.jcycgj.ui.activity.visit.VisitMerchantMissionDetailActivity
import com.android.jcycgj.ui.adapter.BaseAdapter
import com.android.jcycgj.ui.adapter.VisitMissionListAdapter
import com.android.jcycgj.ui.adapter.VisitMissionListAdapter.VisitMissionVH
import com.android.jcycgj.ui.base.BaseListFragment
import com.android.jcycgj.util.Api
import com.obvavo.watermelon.request.GetRequest

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class VisitMissionListFragment : BaseListFragment<VisitMission, VisitMissionVH>() {
  override fun getLayoutId(): Int {
    return R.layout.fragment_visit_mission_list
  }

  override fun getUrl(): String {
    return Api.getVisitMissionList
  }

  override fun performRequest(request: GetRequest, callback: BaseListFragment.GetListCallback<VisitMission>) {
    // The status is sent as text, and subclasses use 0 to 3. Both outcomes pass unchanged to the
    // base callback.
    request.addParameter("status", "${getMissionType()}").request(
      object : JCPageListCallBack<VisitMission>() {
        override fun onError(code: String, msg: String) {
          callback.onError(code, msg)
        }

        override fun onNext(t: BasePageListBean<VisitMission>) {
          callback.onSuccess(t)
        }
      }
    )
  }

  abstract fun getMissionType(): Int

  /**
   * Assigned inside getAdapter. initEvent reads it, so getAdapter must run first or the access
   * throws.
   */
  lateinit var mAdapter: VisitMissionListAdapter

  override fun getAdapter(): BaseAdapter<VisitMission, VisitMissionVH> {
    return VisitMissionListAdapter(arrayListOf()).apply {
      mAdapter = this
    }
  }

  override fun enablePage(): Boolean = false

  override fun initEvent() {
    super.initEvent()
    mAdapter.setOnItemClickListener { adapter, view, position ->
      val intent = Intent(mActivity, VisitMerchantMissionDetailActivity::class.java)
      // If getItem yields null, the "id" extra is null.
      intent.putExtra("id", mAdapter.getItem(position)?.id)
      startActivity(intent)
    }
  }

  /**
   * Because delivery is sticky, a change posted while the fragment was stopped still triggers
   * initList on the next register. The event is not removed here, so each later start delivers it
   * again.
   */
  @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
  fun refreshList(visitMissionChangeEvent: VisitMissionChangeEvent) {
    initList()
  }

  override fun onStart() {
    super.onStart()
    // Registration is paired with onStart and onStop, so events arrive only while the fragment is
    // started.
    EventBus.getDefault().register(this)
  }

  override fun onStop() {
    super.onStop()
    EventBus.getDefault().unregister(this)
  }
}

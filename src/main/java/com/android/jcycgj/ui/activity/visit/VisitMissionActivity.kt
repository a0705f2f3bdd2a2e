/*
 * Shows visit plans as four status lists in swipeable tabs, one fragment per list. When the server
 * grants it, the screen also lets the user add a plan. init builds the pager and reads the
 * required menu_code extra, which getSubAuth sends to request sub-permissions. Only a positive
 * isCanAdd shows the add text. Tapping it opens ChooseVisitMerchantActivity, and on RESULT_OK a
 * sticky VisitMissionChangeEvent is posted so the lists reload.
 */
package com.android.jcycgj.ui.activity.visit

import android.app.Activity

import com.android.jcycgj.R
import com.android.jcycgj.bean.auth.VisitMissionSubAuth
import com.android.jcycgj.presenter.AuthPresenter
import com.android.jcycgj.ui.adapter.VisitMissionPageAdapter
import com.android.jcycgj.ui.base.BaseActivity
import com.android.jcycgj.ui.fragment.visit.VisitMissionAllListFragment
import com.android.jcycgj.ui.fragment.visit.VisitMissionDelayListFragment
import com.android.jcycgj.ui.fragment.visit.VisitMissionDoneListFragment
import com.android.jcycgj.ui.fragment.visit.VisitMissionListFragment
import com.android.jcycgj.ui.fragment.visit.VisitMissionWaitListFragment
import com.android.jcycgj.event.VisitMissionChangeEvent
import com.obvavo.watermelon.rx.RequestUtils
import com.obvavo.watermelon.util.showToast

import kotlinx.android.synthetic.main.activity_visit_mission.*

import org.greenrobot.eventbus.EventBus

/**
 * 到访计划
 *
 */
class VisitMissionActivity : BaseActivity() {


    private var mMenuCode = ""

    override fun init() {
        super.init()
        val fragments = arrayListOf<VisitMissionListFragment>(
            VisitMissionAllListFragment(),
            VisitMissionWaitListFragment(),
            VisitMissionDelayListFragment(),
            VisitMissionDoneListFragment()
        )
        vpMission.adapter = VisitMissionPageAdapter(mActivity, fragments, supportFragmentManager)
        // An offscreen limit equal to the fragment count keeps all four tabs alive, so none is
        // rebuilt when switching tabs.
        vpMission.offscreenPageLimit = fragments.size
        tabLayout.setupWithViewPager(vpMission)
        intent?.apply{
            // The menu_code extra must be present, because the !! throws when it is missing,
            // before getSubAuth runs.
            mMenuCode = getStringExtra("menu_code")!!
            getSubAuth()
        }
    }

    /**
     * 请求子权限
     */
    fun getSubAuth() {
        AuthPresenter().getVisitSubAuth(mMenuCode, object : AuthPresenter.GetVisitMissionSubAuthCallback {
            override fun onSuccess(visitMissionSubAuth: VisitMissionSubAuth) {
                // Without add permission the right text stays unset.
                if (visitMissionSubAuth.isCanAdd) {
                    tbTitle.setRightText(R.string.add)
                }
            }

            override fun onError(msg: String) {
                showToast(mActivity, msg)
            }

        })

    }

    override fun setTitleText() = getString(R.string.visit_mission)

    override fun initEvent() {
        super.initEvent()

        tbTitle.setRightTextClickListener {
            // A sticky post keeps the latest event for subscribers that register after it is sent,
            // so a list not yet listening still sees the change.
            RequestUtils.create(mActivity)
                .setClass(ChooseVisitMerchantActivity::class.java)
                .startForResult { resultCode, _ ->
                    if (resultCode == Activity.RESULT_OK) {
                        //通过eventbus通知列表重新加载
                        EventBus.getDefault().postSticky(
                            VisitMissionChangeEvent()
                        )
                    }

                }
        }
    }


    override fun getLayoutId() = R.layout.activity_visit_mission

}

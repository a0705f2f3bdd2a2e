/*
 * Shows the merchants waiting to be put into a visit mission, loaded for the device's current
 * position, and lets the user pick a start and end date and turn the whole list into one mission.
 * init asks for location permission, takes one location fix into mLat and mLng, and only then
 * initialises the list, so performRequest sends real coordinates. Rows can be deleted through
 * their swipe menu. After a mission is created, a success dialog shows the order number, and three
 * seconds later the screen finishes with RESULT_OK.
 */
package com.android.jcycgj.ui.activity.visit

import android.Manifest
import android.app.Activity
import com.android.jcycgj.R
import com.android.jcycgj.bean.BasePageListBean
import com.android.jcycgj.bean.MerchantInfo
import com.android.jcycgj.net.JCPageListCallBack
import com.android.jcycgj.presenter.VisitMissionPresenter
import com.android.jcycgj.ui.adapter.BaseAdapter
import com.android.jcycgj.ui.adapter.MerchantListAdapter
import com.android.jcycgj.ui.base.BaseListActivity
import com.android.jcycgj.ui.view.location.MapManager
import com.android.jcycgj.util.Api
import com.android.jcycgj.util.DialogUtils
import com.android.jcycgj.util.RxUtils
import com.android.jcycgj.util.StringUtil
import com.android.jcycgj.util.TimeUtils
import com.android.jcycgj.util.callback.OnDialogListener
import com.android.jcycgj.util.trigger.annotation.ActionEnter
import com.mcxtzhang.swipemenulib.SwipeMenuLayout
import com.obvavo.watermelon.request.GetRequest
import com.obvavo.watermelon.rx.PermissionModule
import com.obvavo.watermelon.util.showToast
import kotlinx.android.synthetic.main.activity_merchant_wait_to_visit_list.*

class MerchantWaitToVisitListActivity : BaseListActivity<MerchantInfo, MerchantListAdapter.MerchantListVH>() {

    override fun getLayoutId(): Int {
        return R.layout.activity_merchant_wait_to_visit_list
    }

    override fun getUrl(): String {
        return Api.getWaitSubmitVisitMisisonMechantList
    }

    // Created in init; the click handlers in initEvent use it to create missions and delete
    // merchants.
    lateinit var mVisitMissionPresenter: VisitMissionPresenter
    // Latitude and longitude from the last fix; they stay 0.0 until the location callback in init
    // sets them.
    var mLat = 0.0
    var mLng = 0.0
    // Assigned only in getAdapter; reading it before that throws
    // UninitializedPropertyAccessException.
    lateinit var mAdapter: MerchantListAdapter

    override fun getAdapter(): BaseAdapter<MerchantInfo, MerchantListAdapter.MerchantListVH> {
        // Each call builds a fresh, empty adapter and replaces the stored reference.
        mAdapter = MerchantListAdapter(ArrayList())
        return mAdapter
    }

    override fun performRequest(request: GetRequest, callback: GetListCallback<MerchantInfo>) {
        // Coordinates go out as plain decimal strings, so 31.25 is sent as "31.25".
        request.addParameter("lat", mLat.toString())
                .addParameter("lng", mLng.toString())
                .request(object : JCPageListCallBack<MerchantInfo>() {
                    override fun onNext(t: BasePageListBean<MerchantInfo>) {
                        // The flag is only ever set to true here, so once one page has rows, a
                        // later empty page does not clear it.
                        if (t.list.isNotEmpty()) {
                            //如果列表有数据，则说明有可删除数据
                            mAdapter.isCanDelete = true
                        }
                        // The page is passed on whether it is empty or not.
                        callback.onSuccess(t)
                    }

                    override fun onError(code: String, msg: String) {
                        callback.onError(code, msg)
                    }
                })
    }

    override fun getTitleText(): String {
        return getString(R.string.create_visit_order)
    }

    // Left empty because loading starts from the permission and location flow in init.
    override fun initData() {

    }

    override fun init() {
        super.init()
        mVisitMissionPresenter = VisitMissionPresenter()
        btvTimePicker.setDecorView(vAnchor)


        val permissionCallback = object : PermissionCallback {
            override fun onGrant(grantList: MutableList<PermissionModule>) {
                MapManager(mActivity).singleLocation {
                    mLat = it.latitude
                    mLng = it.longitude

                    // The list is set up inside the fix callback, so the coordinates are already
                    // stored; if no fix ever arrives, the list is never initialised.
                    initList()
                }
            }

            override fun onDeny(denyList: MutableList<PermissionModule>) {
                // Without location the list cannot be requested, so the screen closes.
                mActivity.showToast(R.string.please_allow_location_permission)
                finish()
            }

        }
        requestPermission(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION
                , callback = permissionCallback)

    }

    override fun initEvent() {
        super.initEvent()
        // Clicks are throttled so that a fast double tap does not start validation and a second
        // dialog twice.
        viewThrottleClicks(btnToCreateVisitOrder) {
            // The map holds "start_time" and/or "end_time" only for the dates the user has picked.
            val dateMap = btvTimePicker.getPickedDate()
            when {
                dateMap.isEmpty() -> {
                    //说明开始日期和结束日期都没选择
                    mActivity.showToast(R.string.please_choose_start_and_end_time)
                }
                // With one entry, the inner checks find which key is missing and show the matching
                // message.
                dateMap.size < 2 -> {
                    //说明有可能只选择了一个日期，判断是哪个
                    when {
                        dateMap["start_time"] == null -> {
                            //说明没有选择开始日期
                            mActivity.showToast(R.string.start_time_cant_be_null)
                        }
                        dateMap["end_time"] == null -> {
                            //说明没有选择结束日期
                            mActivity.showToast(R.string.end_time_cant_be_null)
                        }
                    }
                }
                // Reached only when both dates are present; "after" is strict, so equal start and
                // end dates pass the check.
                dateMap["start_time"]!!.after(dateMap["end_time"]) -> {
                    //说明开始时间大于结束时间了
                    mActivity.showToast(R.string.end_time_cant_older_than_start_time_please_re_choose)
                }
                else -> {
                    //两个时间都选择了，且开始时间没有大于结束时间，校验没问题
                    DialogUtils.createTwoBtnDialog(mActivity, getString(R.string.tips)
                            , getString(R.string.visit_mission_order_create_tips, mAdapter.data.size)
                            , object : OnDialogListener {
                        override fun onSure() {
                            // Both dates are formatted from epoch milliseconds; every listed
                            // merchant's user_id goes into the mission as one comma-joined string.
                            mVisitMissionPresenter.addVisitMission(TimeUtils.getFormatDate(dateMap["start_time"]!!.time)
                                    , TimeUtils.getFormatDate(dateMap["end_time"]!!.time)
                                    , StringUtil.combineListToStringWithComma(mAdapter.data.map {
                                it.user_id
                            }.toList()), mLoadDialog, object : VisitMissionPresenter.AddVisitMissionCallback {
                                override fun onSuccess(orderNumber: String) {
                                    DialogUtils.showCreateSuccessDialog(mActivity
                                            , getString(R.string.visit_mission_create_success)
                                            , getString(R.string.visit_mission_order_number,orderNumber))

                                    // The 3000 ms delay is added to compositeDisposable, and the
                                    // activity finishes only after the user has had time to see
                                    // the order number.
                                    RxUtils.delay(compositeDisposable, 3000) {
                                        doVisitOrderCreateAction()
                                    }

                                }

                                override fun onError(msg: String) {
                                    mActivity.showToast(msg)
                                }

                            })

                        }

                        // Cancelling leaves the dates and the list as they were.
                        override fun onCancel() {

                        }

                    })
                }
            }
        }

        mAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.tvDelete -> {
                    //删除商家
                    DialogUtils.createTwoBtnDialog(mActivity, getString(R.string.tips)
                            , getString(R.string.whether_delete_this_visit_mission_merchant)
                            , object : OnDialogListener {
                        override fun onSure() {
                            // The row position is captured when the row is clicked; if no item is
                            // found there, an empty id is sent.
                            mVisitMissionPresenter.deleteWaitSubmitVisitMissionMerchantItem(mAdapter.getItem(position)?.id
                                    ?: ""
                                    , mLoadDialog
                                    , object : VisitMissionPresenter.DeleteWaitSubmitVisitMissionMerchantCallback {
                                override fun onSuccess() {
                                    //删除成功
                                    mActivity.showToast(R.string.delete_success)
                                    // The row is removed at the captured position only after the
                                    // server confirms the delete.
                                    mAdapter.remove(position)
                                }

                                override fun onError(msg: String) {
                                    //删除失败，关闭侧滑菜单
                                    mActivity.showToast(msg)
                                    // This assumes the delete view's direct parent is the swipe
                                    // menu; any other parent makes the cast throw.
                                    val layout = (view.parent) as SwipeMenuLayout
                                    layout.smoothClose()
                                }

                            })
                        }

                        override fun onCancel() {
                            //取消删除，关闭侧滑菜单
                            val layout = (view.parent) as SwipeMenuLayout
                            // Closes the open swipe menu so the row returns to normal when the
                            // user declines.
                            layout.smoothClose()
                        }

                    })
                }
            }
        }
    }

    // Marks the screen's result as OK for the calling screen, then closes it; it runs only after a
    // mission has been created.
    @ActionEnter
    fun doVisitOrderCreateAction() {
        setResult(Activity.RESULT_OK)
        finish()
    }

}

/*
 * Shows one visit mission's stores as a paged list, with the mission's order number, start and end
 * times and status icon in a header. init reads the mission id from the intent, puts a location
 * button on the title bar and asks for location permission. A location fix stores mLat/mLng and
 * calls initList, so performRequest sends id, lat and lng to Api.getVisitMissionDetail. Each page
 * response fills the header from its first item before going to the base list callback. Tapping
 * the sign-in area of an item not yet signed in opens SignInActivity, and RESULT_OK there posts a
 * sticky change event and reloads.
 */
package com.android.jcycgj.ui.activity.visit

import android.Manifest
import android.app.Activity
import android.widget.ImageView
import android.widget.TextView

import com.android.jcycgj.R
import com.android.jcycgj.bean.BasePageListBean
import com.android.jcycgj.bean.VisitMission
import com.android.jcycgj.event.VisitMissionChangeEvent
import com.android.jcycgj.net.JCPageListCallBack
import com.android.jcycgj.presenter.VisitMissionPresenter
import com.android.jcycgj.ui.activity.location.SignInActivity
import com.android.jcycgj.ui.adapter.BaseAdapter
import com.android.jcycgj.ui.adapter.VisitMerchantMissionDetailAdapter
import com.android.jcycgj.ui.base.BaseActivity
import com.android.jcycgj.ui.base.BaseListActivity
import com.android.jcycgj.ui.view.CustomDrawableText
import com.android.jcycgj.ui.view.location.MapManager
import com.android.jcycgj.util.Api
import com.obvavo.watermelon.request.GetRequest
import com.obvavo.watermelon.rx.PermissionModule
import com.obvavo.watermelon.rx.RequestUtils
import com.obvavo.watermelon.util.Log
import com.obvavo.watermelon.util.showToast
import com.obvavo.watermelon.view.TitleBar

import org.greenrobot.eventbus.EventBus

class VisitMerchantMissionDetailActivity : BaseListActivity<VisitMission, VisitMerchantMissionDetailAdapter.VisitMerchantMissionDetailVH>() {

    private lateinit var mVisitMissionPresenter: VisitMissionPresenter

    private lateinit var mMapManager: MapManager

    /**
     * Both stay 0.0 until a location fix replaces them, so a request made before the fix sends
     * "0.0" for lat and lng.
     */
    private var mLat: Double = 0.0
    private var mLng: Double = 0.0
    /**
     * Stays empty until init reads the "id" extra.
     */
    private var mId: String = ""

    /**
     * Set only in getAdapter; initEvent and initDetail need getAdapter to have run first, or the
     * lateinit read throws.
     */
    lateinit var mAdatper: VisitMerchantMissionDetailAdapter

    override fun getUrl(): String {
        return Api.getVisitMissionDetail
    }

    /**
     * Adds the mission id and the last known coordinates as strings to the request the base list
     * supplies; a latitude of 31.2 is sent as "31.2".
     */
    override fun performRequest(request: GetRequest, callback: BaseListActivity.GetListCallback<VisitMission>) {
        request.addParameter("id", mId)
                .addParameter("lat", "$mLat")
                .addParameter("lng", "$mLng")
                .request(object : JCPageListCallBack<VisitMission>() {
                    override fun onNext(t: BasePageListBean<VisitMission>) {
                        // The header reads only list[0]; an empty page leaves the earlier header
                        // text unchanged.
                        if (t.list.isNotEmpty()) {
                            findViewById<TextView>(R.id.tvOrderNumber).text =
                                    getString(R.string.mission_order_number, t.list[0].task_sn)
                            findViewById<TextView>(R.id.tvStartTime).text = getString(R.string.start_time_with_value, t.list[0].start_time)
                            findViewById<TextView>(R.id.tvEndTime).text = getString(R.string.end_time_with_value, t.list[0].end_time)
                            val icon = VisitMissionPresenter.getDrawableResourceIdByStatus(t.list[0].status)
                            // A resource id of zero or less is skipped, so the status image keeps
                            // its current drawable.
                            if (icon > 0)
                                findViewById<ImageView>(R.id.ivStatus).setImageResource(icon)
                        }
                        // Called for empty pages too, so the base list gets every successful
                        // response.
                        callback.onSuccess(t)
                    }

                    override fun onError(code: String, msg: String) {
                        callback.onError(code, msg)
                    }
                })
    }

    override fun getLayoutId() = R.layout.activity_visit_merchant_mission_detail

    override fun getTitleText() = getString(R.string.mission_detail)

    override fun getAdapter(): BaseAdapter<VisitMission, VisitMerchantMissionDetailAdapter.VisitMerchantMissionDetailVH> {
        mAdatper = VisitMerchantMissionDetailAdapter(ArrayList())
        return mAdatper
    }

    override fun init() {
        super.init()
        mMapManager = MapManager(mActivity)
        mVisitMissionPresenter = VisitMissionPresenter()
        intent?.let {
            // The starting intent must carry a non-null "id" extra; without it the !! throws a
            // NullPointerException.
            mId = it.getStringExtra("id")!!
        }
        val location = CustomDrawableText(mActivity)
        location.setDrawableResourceIdStart(R.drawable.ic_location_white)
        location.setText(R.string.location)
        // initEvent later gets this view back through getRightView to attach its click handler.
        findViewById<TitleBar>(R.id.tbTitle).setRightView(location)
        location()
    }

    override fun initData() {}

    override fun initEvent() {
        super.initEvent()
        // Each tap asks for permission again and takes a fresh location fix, which reloads the
        // list.
        findViewById<TitleBar>(R.id.tbTitle).getRightView().viewThrottleClicks {
            location()
        }
        mAdatper.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.llSignIn -> {
                    val bean = mAdatper.data[position]
                    // Items already signed in ignore the tap.
                    if (!bean.isSignIn()) {
                        RequestUtils.create(mActivity).setClass(SignInActivity::class.java)
                                .putExtra("lat", bean.store_latitude)
                                .putExtra("lng", bean.store_longitude)
                                .putExtra("id", bean.id ?: "").startForResult { resultCode, data ->
                                    if (resultCode == Activity.RESULT_OK) {
                                        // A sticky post still reaches subscribers that register
                                        // after this point.
                                        EventBus.getDefault().postSticky(VisitMissionChangeEvent())
                                        // Reloads with the coordinates already held; no new
                                        // location fix is taken.
                                        initList()
                                    }
                                }
                    }
                }
            }
        }
    }

    // Locates the device and reloads the list with the current position.
    private fun location() {
        val permissionCallback = object : BaseActivity.PermissionCallback {
            override fun onGrant(grantList: List<PermissionModule>) {
                mMapManager.singleLocation {
                    mLat = it.latitude
                    mLng = it.longitude
                    // Coordinates are set before initList, so the reload sends the new position.
                    initList()
                    Log.e("location", "location==${it.address}")
                }
            }

            override fun onDeny(denyList: List<PermissionModule>) {
                mActivity.showToast(R.string.please_allow_location_permission)
                // A denial shows a toast and closes the screen, with no list loaded.
                finish()
            }
        }
        // Coarse and fine location are requested in one call; onGrant does not look at which
        // permissions it received.
        requestPermission(arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION), permissionCallback)
    }

    /**
     * Fetches the same detail through the presenter while mLoadDialog is shown, fills the header
     * from the first item and replaces the adapter data with setList; an empty result changes
     * nothing, and an error shows its message as a toast.
     */
    private fun initDetail() {
        mVisitMissionPresenter.getVisitMissionDetail(mId, mLat, mLng, mLoadDialog, object : VisitMissionPresenter.GetVisitMissionDetailCallback {

            override fun onSuccess(list: List<VisitMission>) {
                if (list.isNotEmpty()) {
                    findViewById<TextView>(R.id.tvOrderNumber).text =
                            getString(R.string.mission_order_number, list[0].task_sn)
                    findViewById<TextView>(R.id.tvStartTime).text = getString(R.string.start_time_with_value, list[0].start_time)
                    findViewById<TextView>(R.id.tvEndTime).text = getString(R.string.end_time_with_value, list[0].end_time)
                    val icon = VisitMissionPresenter.getDrawableResourceIdByStatus(list[0].status)
                    if (icon > 0)
                        findViewById<ImageView>(R.id.ivStatus).setImageResource(icon)
                    mAdatper.setList(list)
                }
            }

            override fun onError(msg: String) {
                mActivity.showToast(msg)
            }

        })
    }
}

/*
 * Shows a paged list of bound merchants so the user can pick ones to visit, and asks for location
 * permission first so the list request can carry the device's coordinates. If permission is
 * granted, one location fix fills mLat and mLng before initList runs; if it is denied, the list
 * loads without them. Each loaded page resets mMerchantAddedCount from the server, and that count
 * sets the bottom button's label. Tapping a row's join control adds the merchant through the
 * presenter and raises the count locally. The bottom button opens the waiting list, and when that
 * screen returns OK this one finishes with OK too.
 */
package com.android.jcycgj.ui.activity.visit

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View

import com.android.jcycgj.R
import com.android.jcycgj.bean.BasePageListBean
import com.android.jcycgj.bean.MerchantInfo
import com.android.jcycgj.net.JCPageListCallBack
import com.android.jcycgj.presenter.VisitMissionPresenter
import com.android.jcycgj.ui.adapter.BaseAdapter
import com.android.jcycgj.ui.adapter.MerchantChooseAdapter
import com.android.jcycgj.ui.base.BaseActivity
import com.android.jcycgj.ui.base.BaseListActivity
import com.android.jcycgj.ui.view.CustomLoadMoreView
import com.android.jcycgj.ui.view.location.MapManager
import com.android.jcycgj.util.Api
import com.android.jcycgj.util.DialogUtils
import com.obvavo.watermelon.request.GetRequest
import com.obvavo.watermelon.rx.PermissionModule
import com.obvavo.watermelon.rx.RequestUtils
import com.obvavo.watermelon.util.showToast
import kotlinx.android.synthetic.main.activity_choose_visit_merchant.*

open class ChooseVisitMerchantActivity : BaseListActivity<MerchantInfo, MerchantChooseAdapter.MerchantChooseVH>() {

    override fun getAdapter(): BaseAdapter<MerchantInfo, MerchantChooseAdapter.MerchantChooseVH> {
        // initEvent reads mAdapter, so it depends on this having run first; the lateinit field
        // throws if it is read before it is assigned.
        mAdapter = MerchantChooseAdapter(ArrayList())
        mAdapter.loadMoreModule.loadMoreView = CustomLoadMoreView()
        return mAdapter
    }
    lateinit var mAdapter: MerchantChooseAdapter

    override fun getLayoutId(): Int {
        return R.layout.activity_choose_visit_merchant
    }

    override fun init() {
        super.init()

        mVisitMissionPresenter = VisitMissionPresenter()

        tbTitle.setRightIcon(R.drawable.ic_search_white)
        requestPermission(arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION), object : BaseActivity.PermissionCallback {
            override fun onGrant(grantList: List<PermissionModule>) {
                // initList runs only inside the fix callback, so the first request already has
                // latitude and longitude.
                MapManager(mActivity).singleLocation {
                    mLat = it.latitude
                    mLng = it.longitude
                    initList()
                }
            }

            override fun onDeny(denyList: List<PermissionModule>) {
                initList()
            }

        })
    }

    override fun initEvent() {
        super.initEvent()

        tbTitle.setRightClickListener {
            // The search screen gets the same coordinates, which are still 0.0 if no fix was
            // obtained.
            startActivity(Intent(mActivity, VisitMerchantSearchActivity::class.java)
                    .apply {
                        putExtra("lat", mLat)
                        putExtra("lng", mLng)
                    })
        }
        btnToVisitMerchantList?.viewThrottleClicks {
            //跳转到已添加商家列表
            if (mMerchantAddedCount > 0) {
                RequestUtils.create(mActivity)
                        .setClass(MerchantWaitToVisitListActivity::class.java)
                        .startForResult { resultCode, data ->
                            if (resultCode == Activity.RESULT_OK) {
                                setResult(Activity.RESULT_OK)
                                finish()
                            } else {
                                // Any other result reloads the list, and that also refreshes
                                // mMerchantAddedCount from the server's waiting count.
                                initList()
                            }
                        }
            } else {
                showToast(mActivity, R.string.please_choose_visit_merchant)
            }
        }

        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.ctvJoinVisit -> {
                    //添加
                    val bean = mAdapter.data[position]
                    // A distance of "--" marks a merchant that cannot be added, so a one-button
                    // tip asking for the address is shown instead.
                    if ("--" != bean.distance) {
                        mVisitMissionPresenter.addWaitSubmitVisitMissionMerchant(bean.user_id, mLoadDialog, object : VisitMissionPresenter.AddWaitSubmitVisitMissionMerchantCallback {
                            override fun onSuccess() {
                                mMerchantAddedCount++
                                setToMerchantVisitOrderPageButtonText(mMerchantAddedCount)
                                // The row is marked as waiting in place and redrawn, without
                                // fetching the page again.
                                mAdapter.data[position].is_in_visit_task_wait_business = 1
                                mAdapter.notifyItemChanged(position)

                                showToast(mActivity, R.string.add_success)
                            }

                            override fun onError(msg: String) {
                                showToast(mActivity, msg)
                            }

                        })
                    } else {
                        DialogUtils.createOneBtnDialog(mActivity, getString(R.string.tips), getString(R.string.merchant_address_not_fill_in_please_add), getString(R.string.sure))
                    }
                }
                else -> {
                }
            }
        }
    }

    lateinit var mVisitMissionPresenter: VisitMissionPresenter
    // Stays 0.0 until a fix arrives; performRequest sends only values above zero, so a value of
    // zero or below leaves the parameter out.
    var mLat: Double = 0.0
    var mLng: Double = 0.0
    var mMerchantAddedCount: Int = 0

    override fun initData() {

    }

    override fun getUrl(): String {
        return Api.getBondMerchantList
    }

    override fun getTitleText(): String {
        return getString(R.string.choose_visit_merchant)
    }

    override fun performRequest(request: GetRequest, callback: GetListCallback<MerchantInfo>) {
        if (mLat > 0) {
            request.addParameter("lat", mLat.toString())
        }
        if (mLng > 0) {
            request.addParameter("lng", mLng.toString())
        }
        request.request(object : JCPageListCallBack<MerchantInfo>() {
            override fun onNext(t: BasePageListBean<MerchantInfo>) {
                callback.onSuccess(t)

                // The server's count replaces any local increments each time a page loads.
                mMerchantAddedCount = t.waitPrintCount
                setToMerchantVisitOrderPageButtonText(mMerchantAddedCount)

                // The button is made visible only after a page has loaded successfully.
                btnToVisitMerchantList.visibility = View.VISIBLE
            }

            override fun onError(code: String, msg: String) {
                callback.onError(code, msg)
            }
        })
    }

    protected fun setToMerchantVisitOrderPageButtonText(merchantAddedCount: Int) {
        var visitText = getString(R.string.visit_order_list)
        if (merchantAddedCount > 0) {
            // For example, a count of 3 adds "（3）" with full-width parentheses to the label, while
            // 0 leaves the plain label.
            visitText += "（$merchantAddedCount）"
        }
        btnToVisitMerchantList.setText(visitText)
    }
}

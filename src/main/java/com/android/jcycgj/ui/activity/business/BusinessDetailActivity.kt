/*
 * Shows a store's details for a given user and lets permitted users open BusinessEditActivity from
 * a title-bar button. initBusinessDetail fetches the merchant detail, stores it in businessDetail
 * and fills the views through initDetail. When mNeedUpdate is set, it also queries sub-permissions
 * to decide whether the edit button appears. Because onResume also calls initBusinessDetail, the
 * screen reloads each time it returns to the front, for example after coming back from the edit
 * screen.
 */
package com.android.jcycgj.ui.activity.business

import android.content.Intent
import android.view.LayoutInflater
import android.view.View

import com.android.jcycgj.R
import com.android.jcycgj.bean.BusinessDetail
import com.android.jcycgj.bean.SubAuthBean
import com.android.jcycgj.net.JCCallBack
import com.android.jcycgj.net.JCListCallBack
import com.android.jcycgj.ui.base.BaseActivity
import com.android.jcycgj.util.Api
import com.android.jcycgj.util.AppUtils
import com.bumptech.glide.Glide
import com.obvavo.watermelon.request.GetRequest
import com.obvavo.watermelon.util.showToast
import kotlinx.android.synthetic.main.activity_business_detail.*
import kotlinx.android.synthetic.main.view_title_right_button_stroke.view.*

class BusinessDetailActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_business_detail

    lateinit var businessDetail: BusinessDetail

    // Taken from the need_update extra; when false the permission query is skipped and the edit
    // button stays hidden.
    private var mNeedUpdate = true
    // User whose store is shown; falls back to the logged-in user's id when no user_id extra is
    // given.
    var mUserId = ""

    override fun onResume() {
        super.onResume()
        initBusinessDetail()
    }

    override fun init() {
        super.init()
        val rightView =
                LayoutInflater.from(mActivity).inflate(R.layout.view_title_right_button_stroke, null)
        rightView.right_btn_text.text = getString(R.string.edit)
        tbTitle.setRightView(rightView)

        // Starts hidden; only the sub-permission response in initBusinessDetail can make it
        // visible.
        tbTitle.getRightView().visibility = View.GONE
    }

    override fun setTitleText() = getString(R.string.store_info)

    override fun initData() {
        val intent = intent
        if (intent != null) {
            mUserId = intent.getStringExtra("user_id") ?: AppUtils.getLoginData().id.toString()
            mNeedUpdate = intent.getBooleanExtra("need_update", true)
        }
        initBusinessDetail()
    }

    override fun initEvent() {
        super.initEvent()
        tbTitle.getRightView().viewThrottleClicks {
            // businessDetail is assigned only when the detail response arrives, so a tap before
            // then does nothing instead of reading an uninitialized lateinit.
            if (!this@BusinessDetailActivity::businessDetail.isInitialized) return@viewThrottleClicks
            val intent = Intent(mActivity, BusinessEditActivity::class.java)
            intent.putExtra("business_detail", businessDetail)
            startActivity(intent)
        }
    }

    private fun initBusinessDetail() {
        // Both requests use mLoadDialog as their loading indicator and run independently, so
        // either may finish first.
        GetRequest().setUrl(Api.getMerchantDetails)
                .addParameter("user_id", mUserId)
                .setLoading(mLoadDialog)
                .request(object : JCCallBack<BusinessDetail>() {
                    override fun onNext(t: BusinessDetail) {
                        businessDetail = t
                        initDetail(businessDetail)
                    }

                    override fun onError(code: String, msg: String) {
                        showToast(mActivity, msg)
                    }
                })

        if (mNeedUpdate) {
            // The edit button is only shown when the user holds the store_info_update permission
            GetRequest().setUrl(Api.getSubAuth)
                    .addParameter("code", "store_info")
                    .setLoading(mLoadDialog)
                    .request(object : JCListCallBack<SubAuthBean>() {
                        override fun onNext(t: List<SubAuthBean>) {
                            // Reset first so that a list without the entry, including an empty
                            // list, leaves the button hidden on a reload.
                            tbTitle.getRightView().visibility = View.GONE
                            for (bean in t) {
                                if (bean.code == "store_info_update") {
                                    tbTitle.getRightView().visibility = View.VISIBLE
                                }
                            }
                        }

                        override fun onError(code: String, msg: String) {
                            showToast(mActivity, msg)
                        }
                    })
        }
    }

    fun initDetail(businessDetail: BusinessDetail) {
        // Each text field falls back to "-" when its value is empty; for example, a store_name of
        // "" shows "-".
        tv_shop_name.text = if (businessDetail.store_name.isNotEmpty()) businessDetail.store_name else "-"
        tv_address_detail.text = if (businessDetail.store_address.isNotEmpty()) businessDetail.store_address else "-"
        tvUserName.text = if (businessDetail.username.isNotEmpty()) businessDetail.username else "-"
        tv_receive_person.text = if (businessDetail.receiver.isNotEmpty()) businessDetail.receiver else "-"
        tv_receive_phone.text = if (businessDetail.receiver_phone.isNotEmpty()) businessDetail.receiver_phone else "-"
        // Photos load through Glide, which ties each request to this activity's lifecycle.
        Glide.with(this)
                .load(businessDetail.door_photo)
                .into(iv_door)
        Glide.with(this)
                .load(businessDetail.showcase_photo)
                .into(iv_showcase)
        tv_shop_address.text = if (businessDetail.locationName.isNotEmpty()) businessDetail.locationName else "-"
        tv_client_manager.text = if (businessDetail.manager_name.isNotEmpty()) businessDetail.manager_name else "-"
    }
}

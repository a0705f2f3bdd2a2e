/*
 * Shows one merchant's record, fetched by user id, and can offer an edit action. init reads the
 * "userId" extra, shows the edit label in the title bar only when "can_update" is true, then loads
 * the details. initDetails asks a new MerchantPresenter for the record, stores it in mMerchantInfo
 * and fills the views. The edit action opens MerchantEditActivity with the stored record, and when
 * that screen returns RESULT_OK it reloads using the same id.
 */
package com.android.jcycgj.ui.activity.merchant

import android.app.Activity
import com.android.jcycgj.R
import com.android.jcycgj.bean.MerchantInfo
import com.android.jcycgj.presenter.MerchantPresenter
import com.android.jcycgj.ui.base.BaseActivity
import com.android.jcycgj.util.ImageUtils
import com.obvavo.watermelon.rx.RequestUtils
import com.obvavo.watermelon.util.showToast
import android.widget.ImageView
import kotlinx.android.synthetic.main.activity_merchant_detail.*

class MerchantDetailActivity : BaseActivity() {

    // Kept after init so the reload after an edit can reuse the same id.
    private var mUserId = ""
    // Set only by a successful load, so code that reads it must check isInitialized first.
    lateinit var mMerchantInfo: MerchantInfo

    override fun setTitleText(): String {
        return getString(R.string.merchant_detail)
    }

    override fun init() {
        super.init()
        intent?.let {
            // The `!!` throws if the launching intent has no "userId" extra.
            mUserId = it.getStringExtra("userId")!!
            // The extra defaults to false, so the edit label is shown only when the caller asks
            // for it.
            if (it.getBooleanExtra("can_update", false))
                tbTitle.setRightText(R.string.edit)
            initDetails(mUserId)
        }
    }

    override fun initEvent() {
        super.initEvent()
        tbTitle.setRightTextClickListener {
            // Clicks before the first successful load do nothing, because reading an uninitialized
            // lateinit would throw.
            if (::mMerchantInfo.isInitialized)
                RequestUtils.create(mActivity)
                    .setClass(MerchantEditActivity::class.java)
                    .putExtra("merchant_info", mMerchantInfo)
                    .startForResult { resultCode, data ->
                        // Reload the details after a successful edit
                        if (resultCode == Activity.RESULT_OK){
                            initDetails(mUserId)
                        }
                    }
        }
    }

    fun initDetails(userId: String) {
        val presenter = MerchantPresenter()
        presenter.getMerchantDetail(userId, object : MerchantPresenter.GetMerchantDetailCallback {
            override fun onSuccess(t: MerchantInfo) {
                // Each successful load replaces the cached record, so a later edit starts from the
                // latest loaded copy.
                mMerchantInfo = t
                initViewsFromDetails(mMerchantInfo)
            }

            override fun onError(msg: String) {
                // On failure the earlier record and views stay as they were, and only the message
                // is shown.
                mActivity.showToast(msg)
            }
        })
    }

    private fun initViewsFromDetails(detail: MerchantInfo) {
        etShopName.setValue(detail.store_name)
        etSelectArea.setValue(detail.district_name)
        etUsername.setValue(detail.username)
        etClientManager.setValue(detail.manager_name)
        etShopAddress.setValue(detail.store_address)
        etAddressDetail.setValue(detail.store_detail_address)
        etLisenceNumber.setValue(detail.lisence)
        etReceivePhone.setValue(detail.receiver_phone)
        etReceivePerson.setValue(detail.receiver)
        // An empty photo URL skips loading, so the image view keeps whatever it showed before.
        if (detail.door_photo.isNotEmpty()){
            ImageUtils.networkImageLoad(findViewById<ImageView>(R.id.iv_door), detail.door_photo)
        }
        if (detail.showcase_photo.isNotEmpty()){
            ImageUtils.networkImageLoad(findViewById<ImageView>(R.id.iv_showcase), detail.showcase_photo)

        }

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_merchant_detail
    }
}

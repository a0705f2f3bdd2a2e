/*
 * Reuses the add-merchant screen and layout to edit an existing record. init runs the parent
 * setup, renames the title bar action to save, takes the MerchantInfo passed as "merchant_info" as
 * the working mMerchantAdd and fills the form from it. On save, the form values are copied back
 * into that object and sent through updateMerchant. A success shows a toast, returns RESULT_OK
 * (which makes MerchantDetailActivity reload) and closes the screen. A failure only shows a toast
 * and leaves the screen open.
 */
package com.android.jcycgj.ui.activity.merchant

import android.app.Activity
import com.android.jcycgj.R
import com.android.jcycgj.bean.MerchantInfo
import com.android.jcycgj.presenter.MerchantPresenter
import com.android.jcycgj.util.ImageUtils
import com.obvavo.watermelon.util.showToast
import android.widget.ImageView
import kotlinx.android.synthetic.main.activity_merchant_add.*

class MerchantEditActivity : MerchantAddActivity() {

    override fun setTitleText(): String {
        return getString(R.string.edit_merchant)
    }

    override fun init() {
        super.init()
        tbTitle.setRightText(getString(R.string.save))
        intent?.let {
            // The `!!` throws when the "merchant_info" extra is missing.
            it.getParcelableExtra<MerchantInfo>("merchant_info")!!.let {
                mMerchantAdd = it
                // districtId starts out equal to lastLevelDistrictId before the form is filled or
                // saved.
                mMerchantAdd.districtId = mMerchantAdd.lastLevelDistrictId
                initDetails(mMerchantAdd)
            }
        }
        etOriginPassword.setLabelTitle(getString(R.string.edit_password),
                 false)
    }

    override fun initEvent() {
        super.initEvent()
        tbTitle.setRightTextClickListener {
           // The view values must be copied into mMerchantAdd before the update, or the request
           // would send the record as it was received.
           bindMerchantInfoFromView()
            // Because of the safe call, nothing is sent and no feedback appears when
            // mMerchantPresenter is null.
            mMerchantPresenter?.updateMerchant(mMerchantAdd,
                    mActivity, mLoadDialog, object : MerchantPresenter.MerchantEditCallback {
                override fun onSuccess() {
                    mActivity.showToast(R.string.edit_success)
                    // The detail screen reloads only on RESULT_OK, so this must be set before
                    // finish.
                    setResult(Activity.RESULT_OK)
                    finish()
                }

                override fun onError(msg: String) {
                    mActivity.showToast(msg)
                }
            })
        }
    }

    // Uses the same field mapping as initViewsFromDetails in the detail screen, so both need the
    // same change when MerchantInfo fields change.
    private fun initDetails(detail: MerchantInfo) {
        etShopName.setValue(detail.store_name)
        etSelectArea.setValue(detail.district_name)
        etUsername.setValue(detail.username)
        etClientManager.setValue(detail.manager_name)
        etShopAddress.setValue(detail.store_address)
        etAddressDetail.setValue(detail.store_detail_address)
        etLisenceNumber.setValue(detail.lisence)
        etReceivePhone.setValue(detail.receiver_phone)
        etReceivePerson.setValue(detail.receiver)
        if (detail.door_photo.isNotEmpty()){
            ImageUtils.networkImageLoad(findViewById<ImageView>(R.id.iv_door), detail.door_photo)
        }
        if (detail.showcase_photo.isNotEmpty()){
            ImageUtils.networkImageLoad(findViewById<ImageView>(R.id.iv_showcase), detail.showcase_photo)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_merchant_add
    }
}

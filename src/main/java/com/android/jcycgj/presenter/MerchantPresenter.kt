/*
 * Wraps the merchant network calls: fetching one merchant's details, listing client managers for a
 * district, and adding, updating and deleting merchants. Each method builds a GET or POST request
 * and adapts the network callback to a small caller-facing interface, passing on only the error
 * message and dropping the code. Add and update first run a local check that returns the first
 * failing message, or an empty string when every check passes. Only an empty result lets the
 * request go out; otherwise the message goes straight to onError with no network call. No state is
 * kept between calls.
 */
package com.android.jcycgj.presenter

import android.app.Dialog
import android.content.Context

import com.android.jcycgj.R
import com.android.jcycgj.bean.ClientManager
import com.android.jcycgj.bean.MerchantInfo
import com.android.jcycgj.net.JCCallBack
import com.android.jcycgj.net.JCListCallBack
import com.android.jcycgj.net.JCNoTCallBack
import com.android.jcycgj.util.Api
import com.android.jcycgj.util.RegUtils
import com.obvavo.watermelon.request.GetRequest
import com.obvavo.watermelon.request.PostRequest

class MerchantPresenter {

    /**
     * Shared by add and update, so onError can carry either a local validation message or a
     * message from the server response.
     */
    interface MerchantEditCallback {
        fun onSuccess()
        fun onError(msg: String)
    }

    interface GetMerchantDetailCallback {
        fun onSuccess(t: MerchantInfo)
        fun onError(msg: String)
    }

    interface GetClientManagerListCallback {
        fun onSuccess(t: List<ClientManager>)
        fun onError(msg: String)
    }

    interface MerchantDeleteCallback {
        fun onSuccess()
        fun onError(msg: String)
    }

    fun getMerchantDetail(userId: String, callback: GetMerchantDetailCallback) {
        GetRequest()
                .setUrl(Api.getMerchantDetail)
                .addParameter("user_id", userId)
                .request(object : JCCallBack<MerchantInfo>() {
                    // The parsed MerchantInfo is handed to the caller unchanged.
                    override fun onNext(t: MerchantInfo) {
                        callback.onSuccess(t)
                    }

                    // The error code is discarded, so callers cannot tell failure kinds apart
                    // except by the message text.
                    override fun onError(code: String, msg: String) {
                        callback.onError(msg)
                    }

                })
    }

    fun getClientManagerList(districtId: String, callback: GetClientManagerListCallback) {
        GetRequest()
                .setUrl(Api.getClientManagerList)
                .addParameter("district_id", districtId)
                .request(object : JCListCallBack<ClientManager>() {
                    // The list from JCListCallBack is passed through as is, including when it is
                    // empty.
                    override fun onNext(t: List<ClientManager>) {
                        callback.onSuccess(t)
                    }

                    override fun onError(code: String, msg: String) {
                        callback.onError(msg)
                    }

                })
    }

    fun addMerchant(merchantInfo: MerchantInfo, context: Context, mLoadingDialog: Dialog, callback: MerchantEditCallback) {
        val verify = verifyMerchantInfoAdd(context, merchantInfo)
        // An empty string is the "all checks passed" signal from verifyMerchantInfoAdd; any other
        // value is a message to show.
        if (verify.isEmpty()) {
            PostRequest().setUrl(Api.addMerchantInfo)
                    .addAllParameter(addParamsFromMerchantInfo(merchantInfo))
                    .setLoading(mLoadingDialog)
                    .request(object :JCNoTCallBack(){
                        override fun onNext() {
                            callback.onSuccess()
                        }

                        override fun onError(code: String, msg: String) {
                            callback.onError(msg)
                        }

                    })
        } else {
            // Validation failures use the same onError path as server errors, and the request is
            // never sent.
            callback.onError(verify)
        }
    }

    fun updateMerchant(merchantInfo: MerchantInfo, context: Context, mLoadingDialog: Dialog, callback: MerchantEditCallback) {
        val verify = verifyMerchantInfoEdit(context, merchantInfo)
        if (verify.isEmpty()) {
            PostRequest().setUrl(Api.updateMerchantInfo)
                    .addAllParameter(addParamsFromMerchantInfo(merchantInfo))
                    .addParameter("user_id", merchantInfo.user_id)
                    .setLoading(mLoadingDialog)
                    .request(object: JCNoTCallBack(){
                        override fun onNext() {
                            callback.onSuccess()
                        }

                        override fun onError(code: String, msg: String) {
                            callback.onError(msg)
                        }

                    })
        } else {
            callback.onError(verify)
        }
    }

    fun deleteMerchant(userId: String, mLoadingDialog: Dialog?, callback: MerchantDeleteCallback) {
        val post = PostRequest().setUrl(Api.deleteMerchant)
                .addParameter("user_id", userId)
        // The dialog is optional here; when it is null the delete request runs with no loading
        // dialog.
        if (mLoadingDialog != null) {
            post.setLoading(mLoadingDialog)
        }
        post.request(object :JCNoTCallBack(){
            override fun onNext() {
                callback.onSuccess()
            }

            override fun onError(code: String, msg: String) {
                callback.onError(msg)
            }

        })
    }

    /**
     * Copies MerchantInfo fields into the POST keys the server expects; the key license_key is
     * filled from the lisence property. The password is always included, so an update with a blank
     * password sends it as an empty string.
     */
    private fun addParamsFromMerchantInfo(merchantInfo: MerchantInfo): HashMap<String, String> {
        val map = HashMap<String, String>()
        map.put("district_id", merchantInfo.districtId)
        map.put("username", merchantInfo.username)
        map.put("password", merchantInfo.password)
        map.put("manager_id", merchantInfo.manager_id)
        map.put("store_name", merchantInfo.store_name)
        map.put("store_address", merchantInfo.store_address)
        map.put("store_detail_address", merchantInfo.store_detail_address)
        map.put("receiver", merchantInfo.receiver)
        map.put("receiver_phone", merchantInfo.receiver_phone)
        map.put("door_photo", merchantInfo.door_photo)
        map.put("showcase_photo", merchantInfo.showcase_photo)
        map.put("store_latitude", merchantInfo.store_latitude)
        map.put("store_longitude", merchantInfo.store_longitude)
        map.put("license_key", merchantInfo.lisence)
        return map
    }

    /**
     * Checks run in a fixed order and return at the first failure. For example, username "abc" is
     * non-empty but has length 3, below the minimum of 4. It returns
     * please_input_correct_username, and the password is never examined.
     */
    fun verifyMerchantInfoAdd(context: Context, merchantInfo: MerchantInfo): String {
        if (merchantInfo.districtId.isEmpty()) {
            return context.getString(R.string.district_cant_be_null)
        }
        if (merchantInfo.username.isEmpty()) {
            return context.getString(R.string.user_name_cant_be_null)
        }
        if (merchantInfo.username.length < 4) {
            return context.getString(R.string.please_input_correct_username)
        }
        if (merchantInfo.password.isEmpty()) {
            return context.getString(R.string.origin_password_cant_be_null)
        }
        // A non-empty password must also pass RegUtils.isContainLetterAndDigital, or the add is
        // rejected.
        if (!RegUtils.isContainLetterAndDigital(merchantInfo.password)) {
            return context.getString(R.string.please_input_correct_origin_password)
        }
        return ""
    }

    /**
     * Same district and username rules as verifyMerchantInfoAdd. The password check differs and
     * uses the modified-password message.
     */
    fun verifyMerchantInfoEdit(context: Context, merchantInfo: MerchantInfo): String {
        if (merchantInfo.districtId.isEmpty()) {
            return context.getString(R.string.district_cant_be_null)
        }
        if (merchantInfo.username.isEmpty()) {
            return context.getString(R.string.user_name_cant_be_null)
        }
        if (merchantInfo.username.length < 4) {
            return context.getString(R.string.please_input_correct_username)
        }
        // An empty password on edit keeps the current one
        if (merchantInfo.password.isNotEmpty() && !RegUtils.isContainLetterAndDigital(merchantInfo.password)) {
            return context.getString(R.string.please_input_correct_modified_password)
        }
        return ""
    }
}

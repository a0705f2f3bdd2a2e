/*
 * Fetches the permission data of the signed-in account from the server and hands it to callers
 * through callbacks, since every request is asynchronous. getSubAuth is the single source of the
 * sub-permission list, and each typed getter reuses it and wraps the whole list in its own auth
 * type. All error paths keep only the message and drop the error code. The RFID status call
 * reports to no caller; it writes the shared Constant.RFIDSTATUS field, so other code should read
 * that field only after the response has arrived.
 */
package com.android.jcycgj.presenter

import android.util.Log
import com.android.jcycgj.bean.SubAuthBean
import com.android.jcycgj.bean.auth.GoodsSubAuth
import com.android.jcycgj.bean.auth.MerchantSubAuth
import com.android.jcycgj.bean.auth.RfidStatus
import com.android.jcycgj.bean.auth.TobaccoSubAuth
import com.android.jcycgj.bean.auth.VisitMissionSubAuth
import com.android.jcycgj.net.JCCallBack
import com.android.jcycgj.net.JCListCallBack
import com.android.jcycgj.net.JCNoTCallBack
import com.android.jcycgj.util.Api
import com.android.jcycgj.util.Constant
import com.obvavo.watermelon.dialog.BaseDialog
import com.obvavo.watermelon.request.GetRequest
import com.obvavo.watermelon.request.PostRequest

class AuthPresenter {

    /**
     * Sends a GET with the code as its only parameter and passes the server's list to onSuccess
     * unchanged.
     */
    fun getSubAuth(code: String, callback: GetSubAuthCallback) {
        GetRequest()
                .setUrl(Api.getSubAuth)
                .addParameter("code", code)
                .request(object : JCListCallBack<SubAuthBean>() {
                    override fun onNext(t: List<SubAuthBean>) {
                        callback.onSuccess(t)
                    }

                    override fun onError(code: String, msg: String) {
                        callback.onError(msg)
                    }
                })
    }

    /**
     * Wraps the full returned list in MerchantSubAuth; the visit, tobacco and goods getters below
     * follow the same path with their own wrapper types.
     */
    fun getMerchantSubAuth(code: String, callback: GetMerchantSubAuthCallback) {
        getSubAuth(code, object : GetSubAuthCallback {
            override fun onSuccess(subAuthList: List<SubAuthBean>) {
                callback.onSuccess(MerchantSubAuth(subAuthList))
            }

            override fun onError(msg: String) {
                callback.onError(msg)
            }
        })
    }

    fun getVisitSubAuth(code: String, callback: GetVisitMissionSubAuthCallback) {
        getSubAuth(code, object : GetSubAuthCallback {
            override fun onSuccess(subAuthList: List<SubAuthBean>) {
                callback.onSuccess(VisitMissionSubAuth(subAuthList))
            }

            override fun onError(msg: String) {
                callback.onError(msg)
            }
        })
    }


    fun getTobaccoSubAuth(code: String, callback: GetTobaccoSubAuthCallback) {
        getSubAuth(code, object : GetSubAuthCallback {
            override fun onSuccess(subAuthList: List<SubAuthBean>) {
                callback.onSuccess(TobaccoSubAuth(subAuthList))
            }

            override fun onError(msg: String) {
                callback.onError(msg)
            }
        })
    }


    fun getGoodsSubAuth(code: String, callback: GetGoodsSubAuthCallback) {
        getSubAuth(code, object : GetSubAuthCallback {
            override fun onSuccess(subAuthList: List<SubAuthBean>) {
                callback.onSuccess(GoodsSubAuth(subAuthList))
            }

            override fun onError(msg: String) {
                callback.onError(msg)
            }
        })
    }


    //获得是否临时性改价
    //获得临时性改价权限
    fun getTemporaryPriceChangeAuth(loadingDialog: BaseDialog?, onSuccess: (isCanUpdatePrice: Boolean) -> Unit, onError: (msg: String) -> Unit) {
        val request = GetRequest()
        // The dialog is optional, so with null the request runs with no loading indicator.
        if (loadingDialog != null)
            request.setLoading(loadingDialog)
        request
                .setUrl(Api.getTemporaryPriceChangeAuth)
                .request(object : JCCallBack<Boolean>() {
                    override fun onNext(isCanUpdatePrice: Boolean) {
                        onSuccess(isCanUpdatePrice)
                    }

                    override fun onError(code: String, msg: String) {
                        onError(msg)
                    }
                })
    }

    //设置临时性改价开关
    fun switchTemporaryPriceChangeAuth(loadingDialog: BaseDialog, onError: (msg: String) -> Unit) {

        // Sends no parameters, so the request carries no on or off value of its own.
        PostRequest()
                .setLoading(loadingDialog)
                .setUrl(Api.switchTemporaryPriceChangeAuth)
                .request(object : JCNoTCallBack() {
                    // Success calls back nothing; callers hear only about failures through
                    // onError.
                    override fun onNext() {}
                    override fun onError(code: String, msg: String) {
                        onError(msg)
                    }
                })
    }


    /**
     * Stores the result in the shared Constant.RFIDSTATUS field and does not notify the caller.
     */
    fun getRfidStatus() {
        GetRequest()
                .setUrl(Api.getRfidStatus)
                .request(object : JCCallBack<RfidStatus>() {
                    override fun onNext(isLoadRfid: RfidStatus) {
                        Constant.RFIDSTATUS = isLoadRfid.rfid_status
                        Log.d("RFIDSTATUS", "onNext: RFIDSTATUS ${Constant.RFIDSTATUS} ")
                    }

                    // Failures are ignored, so Constant.RFIDSTATUS keeps the value it held before
                    // the call.
                    override fun onError(code: String, msg: String) {

                    }
                })
    }

    /**
     * Delivers the raw list; the typed callbacks below mirror it but receive the list already
     * wrapped.
     */
    interface GetSubAuthCallback {
        fun onSuccess(subAuthList: List<SubAuthBean>)
        fun onError(msg: String)
    }

    interface GetMerchantSubAuthCallback {
        fun onSuccess(merchantSubAuth: MerchantSubAuth)
        fun onError(msg: String)
    }

    interface GetVisitMissionSubAuthCallback {
        fun onSuccess(visitMissionSubAuth: VisitMissionSubAuth)
        fun onError(msg: String)
    }

    interface GetTobaccoSubAuthCallback {
        fun onSuccess(tobaccoSubAuth: TobaccoSubAuth)
        fun onError(msg: String)
    }


    interface GetGoodsSubAuthCallback {
        fun onSuccess(goodsSubAuth: GoodsSubAuth)
        fun onError(msg: String)
    }
}

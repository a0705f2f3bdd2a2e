/*
 * Wraps the visit-mission HTTP endpoints. Each method builds a GET or POST request, attaches an
 * optional loading dialog, adds its form parameters and sends the request. It then turns the JC
 * callback's onNext or onError into the matching nested callback interface, and on error passes on
 * only the message while dropping the code. The class holds no state, so its methods can be called
 * in any order. The companion maps a numeric status to an icon.
 */
package com.android.jcycgj.presenter

import android.app.Dialog
import com.android.jcycgj.R
import com.android.jcycgj.bean.BasePageListBean
import com.android.jcycgj.bean.VisitMission
import com.android.jcycgj.net.JCCallBack
import com.android.jcycgj.net.JCListCallBack
import com.android.jcycgj.net.JCNoTCallBack
import com.android.jcycgj.net.JCPageListCallBack
import com.android.jcycgj.util.Api
import com.obvavo.watermelon.request.GetRequest
import com.obvavo.watermelon.request.PostRequest

class VisitMissionPresenter {

    /**
     * Coordinates are sent as Kotlin's Double.toString text, so a latitude of 31.5 goes out as
     * "31.5". The dialog is attached before the URL is set.
     */
    fun signIn(id:String, lat:Double, lng: Double, address:String, loadingDialog: Dialog? = null, callback:SignInCallback){
        PostRequest().apply {
            if (loadingDialog != null) {
                setLoading(loadingDialog)
            }
            setUrl(Api.signIn)
                .addParameter("id", id)
                .addParameter("lat", lat.toString())
                .addParameter("lng",lng.toString())
                .addParameter("address", address)
                .request(object : JCNoTCallBack(){
                    override fun onNext() {
                        callback.onSuccess()
                    }

                    override fun onError(code: String, msg: String) {
                        callback.onError(msg)
                    }
                })
        }
    }

    fun getVisitMissionList(status: String, loadingDialog: Dialog? = null,callback: GetVisitMissionListCallback){
        // apply returns the GetRequest itself, so setUrl and the later calls chain on the same
        // object that may carry the dialog.
        GetRequest().apply { if (loadingDialog != null) setLoading(loadingDialog) }.setUrl(Api.getVisitMissionList)
            .addParameter("status", status)
            .request(object : JCPageListCallBack<VisitMission>(){
                override fun onNext(t: BasePageListBean<VisitMission>) {
                    callback.onSuccess(t)
                }

                override fun onError(code: String, msg: String) {
                    callback.onError(msg)
                }
            })
    }

    /**
     * The detail lookup also sends the current coordinates alongside the id, and the result
     * arrives as a list rather than a single mission.
     */
    fun getVisitMissionDetail(id:String, lat: Double, lng: Double, loadingDialog: Dialog? = null, callback: GetVisitMissionDetailCallback){
        GetRequest().apply { if (loadingDialog != null) setLoading(loadingDialog) }.setUrl(Api.getVisitMissionDetail)
            .addParameter("id", id)
            .addParameter("lat",lat.toString())
            .addParameter("lng", lng.toString())
            .request(object : JCListCallBack<VisitMission>(){
                override fun onError(code: String, msg: String) {
                    callback.onError(msg)
                }

                override fun onNext(t: List<VisitMission>) {
                    callback.onSuccess(t)
                }
            })
    }

    /**
     * The callback is optional. When it is null, both success and failure are silently ignored, so
     * the request runs fire-and-forget.
     */
    fun addWaitSubmitVisitMissionMerchant(userId:String, loadingDialog: Dialog? = null, callback: AddWaitSubmitVisitMissionMerchantCallback? = null){
        PostRequest().apply {
            setUrl(Api.addWaitSubmitVisitMissionMerchant)
                .addParameter("user_id", userId)
            if(loadingDialog != null){
                setLoading(loadingDialog)
            }
            // request is called on the apply receiver, which is the same PostRequest that was
            // given the URL, the parameter and the dialog.
            request(object : JCNoTCallBack(){
                override fun onNext() {
                    if(callback != null){
                        callback.onSuccess()
                    }
                }

                override fun onError(code: String, msg: String) {
                    if(callback != null) {
                        callback.onError(msg)
                    }
                }
            })
        }
    }


    /**
     * Follows the same pattern as addWaitSubmitVisitMissionMerchant, but the entry is chosen by
     * its own id rather than by a user id.
     */
    fun deleteWaitSubmitVisitMissionMerchantItem(id:String, loadingDialog: Dialog? = null, callback: DeleteWaitSubmitVisitMissionMerchantCallback? = null){
        PostRequest().apply {
            setUrl(Api.deleteWaitSubmitVisitMisisonMechantItem)
                .addParameter("id", id)
            if(loadingDialog != null){
                setLoading(loadingDialog)
            }

            request(object : JCNoTCallBack(){
                override fun onNext() {
                    if(callback != null){
                        callback.onSuccess()
                    }
                }

                override fun onError(code: String, msg: String) {
                    if (callback != null) {
                        callback.onError(msg)
                    }
                }

            })
        }
    }

    /**
     * loadingDialog has no default here, unlike the other methods, so callers must pass it
     * explicitly, even if only as null.
     */
    fun addVisitMission(startTime: String, endTime: String, userIds: String, loadingDialog: Dialog?, callback: AddVisitMissionCallback) {
        PostRequest().apply {
            if (loadingDialog != null) {
                setLoading(loadingDialog)
            }
            setUrl(Api.addVisitMission)
                .addParameter("start_time", startTime)
                .addParameter("end_time", endTime)
                .addParameter("user_ids", userIds)
                .request(object : JCCallBack<VisitMission>(){
                    override fun onError(code: String, msg: String) {
                        callback.onError(msg)
                    }

                    override fun onNext(t: VisitMission) {
                        // Only task_sn from the returned mission reaches the caller, so the other
                        // fields of the response are discarded.
                        callback.onSuccess(t.task_sn)
                    }
                })
        }
    }

    companion object {
        /**
         * Status 1, 2 and 3 map to the waiting, delayed and done icons. Any other value yields -1,
         * so callers must check for it before using the result as a drawable.
         */
        fun getDrawableResourceIdByStatus(status: Int) = when (status) {
            1 -> R.drawable.ic_wait_to_do
            2 -> R.drawable.ic_delay
            3 -> R.drawable.ic_done
            else -> -1
        }
    }

    interface SignInCallback {
        fun onSuccess()

        fun onError(msg: String)
    }

    interface GetVisitMissionListCallback {
        fun onSuccess(t: BasePageListBean<VisitMission>)

        fun onError(msg: String)
    }

    interface GetVisitMissionDetailCallback {
        fun onSuccess(list:List<VisitMission>)

        fun onError(msg: String)
    }

    interface AddWaitSubmitVisitMissionMerchantCallback {
        fun onSuccess()

        fun onError(msg: String)
    }

    interface DeleteWaitSubmitVisitMissionMerchantCallback {
        fun onSuccess()

        fun onError(msg: String)
    }

    /**
     * orderNumber receives the task_sn of the newly created mission.
     */
    interface AddVisitMissionCallback {
        fun onSuccess(orderNumber: String)

        fun onError(msg: String)
    }
}

/*
 * Wraps the account-related server calls: login, trial registration, SMS code request, service
 * phone lookup, location range config, new-guide completion and user settings. Each method builds
 * a GetRequest or PostRequest, attaches the caller's loading dialog when one is given, and relays
 * the outcome to a callback interface or lambdas. JCCallBack delivers a parsed bean to onNext,
 * while JCNoTCallBack's onNext carries no body. Login and registration store the returned
 * LoginBean through AppUtils, and the companion loginOut clears that data again. On failure only
 * the message reaches callers; the error code is dropped.
 */
package com.android.jcycgj.presenter

import android.app.Dialog
import com.android.jcycgj.bean.LoginBean
import com.android.jcycgj.bean.ServiceMobile
import com.android.jcycgj.bean.SystemConfig
import com.android.jcycgj.bean.SystemMachineOffsetBean
import com.android.jcycgj.bean.UserSettings
import com.android.jcycgj.net.JCCallBack
import com.android.jcycgj.net.JCNoTCallBack
import com.android.jcycgj.util.Api
import com.android.jcycgj.util.AppUtils
import com.android.jcycgj.util.trigger.presenter.TriggerPresenter
import com.obvavo.watermelon.request.GetRequest
import com.obvavo.watermelon.request.HttpManager
import com.obvavo.watermelon.request.PostRequest
import com.obvavo.watermelon.util.Log

class UserPresenter{

    /**
     * Posts the username and password to Api.login and, on success, saves the LoginBean before
     * calling onSuccess, so the stored login data is already in place when the caller is notified.
     */
    fun login(username:String, password:String, loadDialog: Dialog?=null, loginCallback: LoginCallback){
        PostRequest().setUrl(Api.login)
                .addParameter("username",username)
                .addParameter("password",password)
                .apply {
                    // The dialog is optional: with null, setLoading is skipped and no dialog is
                    // bound to the request.
                    if(loadDialog != null){
                        setLoading(loadDialog)
                    }
                }.request(object : JCCallBack<LoginBean>() {
                    override fun onNext(t: LoginBean) {
                        //保存数据
                        AppUtils.saveLoginData(t)

                        loginCallback.onSuccess()
                    }

                    override fun onError(code: String, msg: String) {
                        loginCallback.onError(msg)
                    }
                })
    }

    /**
     * Sends every entry of params as a POST parameter to the trial register endpoint; the map's
     * keys are passed through unchanged.
     */
    fun regisger(params:HashMap<String,String>, loadDialog: Dialog?=null, registerCallback: RegisterCallback){
        PostRequest().setUrl(Api.trialRegister)
                .addAllParameter(params)
                .apply {
                    if(loadDialog != null){
                        setLoading(loadDialog)
                    }
                }
                .request(object : JCCallBack<LoginBean>() {
                    override fun onError(code: String, msg: String) {
                        registerCallback.onError(msg)
                    }

                    // Besides saving the login data, registration also sets the returned token as
                    // the Authorization header on HttpManager, a step login in this class does not
                    // take, and only then reports success.
                    override fun onNext(t: LoginBean) {
                        //保存数据
                        AppUtils.saveLoginData(t)
                        //添加token
                        HttpManager.addHead("Authorization",t.token)
                        registerCallback.onSuccess()
                    }
                })
    }

    /**
     * Asks the server to send a validation code to phone; the response body is ignored, so success
     * only means the request was accepted.
     */
    fun sendValidateCode(phone:String, loadDialog: Dialog?, sendValidateCodeCallback: SendValidateCodeCallback){
        PostRequest().setUrl(Api.getValidateCode)
                .addParameter("phone",phone)
                .apply {
                    if(loadDialog != null){
                        setLoading(loadDialog)
                    }
                }
                .request(object : JCNoTCallBack(){
                    override fun onNext() {
                        sendValidateCodeCallback.onSuccess()
                    }

                    override fun onError(code: String, msg: String) {
                        sendValidateCodeCallback.onError(msg)
                    }

                })
    }

    companion object {
        /**
         * Kept in the companion so it can be called without an instance; it clears stored login
         * data and resets TriggerPresenter's visit duration id, touching no network.
         */
        fun loginOut() {
            // 清除登录数据，重置访问时长id
            AppUtils.clearLoginData()
            TriggerPresenter.resetVisitDurationId()
        }
    }

    /**
     * Fetches the service phone and hands the caller only its service_mobile field.
     */
    fun getServiceMobile(loadingDialog: Dialog?, serviceMobileCallback: ServiceMobileCallback){
        GetRequest().setUrl(Api.getServiceMobile)
                .apply {
                    if(loadingDialog != null){
                        setLoading(loadingDialog)
                    }
                }
                .request(object :JCCallBack<ServiceMobile>(){
                    override fun onNext(t: ServiceMobile) {
                        serviceMobileCallback.onSuccess(t.service_mobile)
                    }

                    override fun onError(code: String, msg: String) {
                        serviceMobileCallback.onError(msg)
                    }

                })
    }

    //获取规定范围区域
    fun getLocationRange(locationRangeCallback: LocationRangeCallback){
        // Queries the system config restricted to the visit_location_range menu; this call takes
        // no loading dialog.
        GetRequest().setUrl(Api.getSystemConfig)
                .addParameter("menus","visit_location_range")
                .request(object : JCCallBack<SystemConfig>(){
                    override fun onNext(t: SystemConfig) {
                        // Only the visit_location_range field of the config is passed on.
                        locationRangeCallback.onSuccess(t.visit_location_range)
                    }

                    override fun onError(code: String, msg: String) {
                        locationRangeCallback.onError(msg)
                    }

                })
    }

    //保存到本地
    fun saveLocationRange(){
        // Fire-and-forget: the value is saved asynchronously once the response arrives, so it is
        // not yet stored when this method returns, and failures are only logged, never reported.
        getLocationRange(object :LocationRangeCallback{
            override fun onSuccess(locationRange: String) {
                AppUtils.saveLocationRange(locationRange)
            }

            override fun onError(msg: String) {
                Log.e("locationRange", "error==" + msg)
            }

        })
    }

    /**
     * Posts with no parameters; like sendValidateCode, success carries no data.
     */
    fun completeNewGuide(loadingDialog: Dialog?, completeNewGuideCallback: CompleteNewGuideCallback){
        PostRequest().setUrl(Api.completeNewGuide)
                .apply {
                    if(loadingDialog != null){
                        setLoading(loadingDialog)
                    }
                }
                .request(object :JCNoTCallBack(){
                    override fun onNext() {
                        completeNewGuideCallback.onSuccess()
                    }

                    override fun onError(code: String, msg: String) {
                        completeNewGuideCallback.onError(msg)
                    }

                })
    }

    /**
     * Uses lambdas instead of a callback interface; the loading dialog is set before the URL and
     * code parameter, which the builder chain allows in either order.
     */
    fun getUserSettings(code:String,loadingDialog: Dialog?, onSuccess:(settings: UserSettings)->Unit, onError:(msg:String)->Unit){
        GetRequest()
                .apply {
                    if(loadingDialog != null){
                        setLoading(loadingDialog)
                    }
                }
                .setUrl(Api.getUserSetttings)
                .addParameter("code",code)
                .request(object :JCCallBack<UserSettings>(){
                    override fun onNext(t: UserSettings) {
                        onSuccess(t)
                    }

                    // The one-argument call can only match the onError lambda, not this
                    // two-argument override, so the server message goes to the caller.
                    override fun onError(code: String, msg: String) {
                        onError(msg)
                    }
                })
    }

    /**
     * Each callback interface reports success, with a value where the call returns one, or failure
     * with the server message as its only argument.
     */
    interface LoginCallback{
        fun onSuccess()
        fun onError(msg:String)
    }

    interface RegisterCallback{
        fun onSuccess()
        fun onError(msg:String)
    }

    interface SendValidateCodeCallback{
        fun onSuccess()
        fun onError(msg:String)
    }

    interface ServiceMobileCallback{
        fun onSuccess(phone:String)
        fun onError(msg:String)
    }

    interface LocationRangeCallback{
        fun onSuccess(locationRange:String)
        fun onError(msg:String)
    }

    interface SystemMachineOffsetCallback{
        fun onSuccess(systemMachineOffsetBean: SystemMachineOffsetBean)
        fun onError(msg: String)
    }

    interface CompleteNewGuideCallback{
        fun onSuccess()
        fun onError(msg:String)
    }
}

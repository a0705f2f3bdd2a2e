/*
 * Reports usage events to a backend: an app-open report returns a visit id, and each later action
 * report carries that id along with the device fields. The object keeps shared state: deviceInfo
 * is cached when the open report is sent, and userVisitDurationId is filled in from the open
 * report's response, with -1 meaning no id yet. uploadSpecialActionInfo(actionCode, callback)
 * first makes sure an id exists, sending the open report if it has to. For ordinary codes it then
 * uploads the action directly. For codes starting with "print" it instead calls the callback,
 * which uploadPrintAction uses to send its own detailed payload. Requests are asynchronous, so
 * each follow-up step runs inside the onNext of the request before it.
 */
package com.android.jcycgj.util.trigger.presenter

import android.content.Context
import com.android.jcycgj.bean.PrintNum
import com.android.jcycgj.bean.UserVisitDurationId
import com.android.jcycgj.net.JCCallBack
import com.android.jcycgj.net.JCNoTCallBack
import com.android.jcycgj.util.Api
import com.android.jcycgj.util.AppUtils
import com.android.jcycgj.util.print.model.TemplateModuleLocal
import com.android.jcycgj.util.trigger.DeviceUtils
import com.android.jcycgj.util.trigger.model.DeviceInfo
import com.obvavo.watermelon.request.PostRequest
import com.obvavo.watermelon.util.Log
import org.json.JSONArray
import org.json.JSONObject

/**
 * @describe 数据采集
 */

object TriggerPresenter {

    /**
     * Set by uploadAppOpenInfo, or built without permission on first use in
     * uploadSpecialActionInfo; later action reports reuse it.
     */
    var deviceInfo: DeviceInfo? = null

    /**
     * While this is -1, the next action report first sends an open report to get an id;
     * resetVisitDurationId puts it back to -1.
     */
    var userVisitDurationId: Int = -1 //每次app打开获得一个id做唯一标识


    fun resetVisitDurationId() {
        userVisitDurationId = -1
    }

    /**
     * Both branches pass system, brand, model and app version by position; a null version name
     * falls back to the empty default. The permission branch also assigns imei, but only when
     * context is non-null.
     */
    fun getDeivceInfo(hasReadPhoneStatusPermission: Boolean, context: Context?): DeviceInfo {
        return if (hasReadPhoneStatusPermission) {
            DeviceInfo(
                DeviceUtils.getAndroidSystemVersion(),
                DeviceUtils.getDeviceBrand(),
                DeviceUtils.getDeviceModel(),
                AppUtils.getAppVersionName() ?: ""
            ).also {
                context?.apply {
                    it.imei = ""
                }
            }
        } else {
            DeviceInfo(
                DeviceUtils.getAndroidSystemVersion(),
                DeviceUtils.getDeviceBrand(),
                DeviceUtils.getDeviceModel(),
                AppUtils.getAppVersionName() ?: ""
            )
        }
    }



    /**
     * 采集进入app时的数据
     * @param deviceInfo
     */
    fun uploadAppOpenInfo(deviceInfo: DeviceInfo, onUploadSuccess: (() -> Unit)? = null) {
        // Cached before the request is sent, so later action reports reuse these fields whatever
        // happens to this request.
        TriggerPresenter.deviceInfo = deviceInfo
        PostRequest()
            .setUrl(Api.uploadAppOpenTrigger)
            .addAllParameter(deviceInfo.toParams())
            .request(object : JCCallBack<UserVisitDurationId>() {
                override fun onNext(t: UserVisitDurationId) {
                    // From here on, every action report carries this id until resetVisitDurationId
                    // clears it.
                    userVisitDurationId = t.user_visit_duration_id

                    // Runs after the id is stored, so the callback already sees the new
                    // userVisitDurationId.
                    onUploadSuccess?.invoke()

                    Log.e(TriggerPresenter::class.java.name, "uploadAppOpenInfo success")
                }
            })
    }

    /**
     * 非app打开时采集数据，打印模块
     */
    fun uploadSpecialActionInfo(actionCode: String,onGetBaseInfoSuccess: (() -> Unit)? = null) {

        // With no cached device, one is built on the no-permission path, so its imei keeps the
        // data class default.
        if (deviceInfo == null)
            deviceInfo = getDeivceInfo(false, null)//权限写死

        deviceInfo?.apply {

            // Example: with id 42, "login" is uploaded at once with 42, while "print_list_scan"
            // sends nothing here and only invokes the callback.
            if (userVisitDurationId != -1) {
                // Print codes are not uploaded by this method; the callback is expected to send
                // the richer report, as uploadPrintAction does.
                if (actionCode.startsWith("print")) {//表示是打印模块，放到数据上报完再执行
                    onGetBaseInfoSuccess?.invoke()
                }else
                    //直接采集就行
                    uploadSpecialActionInfo(actionCode, this, userVisitDurationId)
            } else {
                //先拿到userVisitDurationId
                uploadAppOpenInfo(this){
                    if (actionCode.startsWith("print")) {//表示是打印模块，放到数据上报完再执行
                        onGetBaseInfoSuccess?.invoke()
                    }else
                        uploadSpecialActionInfo(actionCode,this,userVisitDurationId)
                }

            }
        }


    }


    /**
     * Sends one event with the device parameters, the event code and the visit id; the result is
     * only logged and nothing is retried.
     */
    fun uploadSpecialActionInfo(
        actionCode: String,
        deviceInfo: DeviceInfo,
        userVisitDurationId: Int,
        printParam: String? = null
    ) {

        val request = PostRequest()
            .setUrl(Api.uploadActionTrigger)
            .addAllParameter(deviceInfo.toParams())
            .addParameter("event_code", actionCode)
            .addParameter("user_visit_duration_id", userVisitDurationId.toString())

        // The "param" field is added only when printParam is non-null.
        printParam?.apply {
            request.addParameter("param", this)
        }

        request.request(object : JCNoTCallBack() {
            override fun onNext() {
                Log.e(TriggerPresenter::class.java.name, "uploadSpecialActionInfo success")
            }

            override fun onError(code: String, msg: String) {

                Log.e(TriggerPresenter::class.java.name, "uploadSpecialActionInfo error ==" + msg)
            }
        })
    }


    /**
     * 页面事件触发码
     * @property login String 登录
     * @property visit_task_submit String 提交拜访表
     * @property statistics_view String 统计查看
     * @property announcement_view String 公告查看
     * @property feedback_save String 提交反馈
     * @property feedback_view String 反馈历史查看
     * @property price_announce_view String 公布价查看
     * @property goods_upload String 商品上传
     * @property price_tag_claim_save String 申领价签
     * @property price_tag_claim_confirm String 确认申领
     * @property update_pwd String 修改密码
     * @property print_goods_list_select String 打印模块，标品列表进入
     * @property print_goods_search_list_select String 打印模块，标品打印搜索列表进入
     * @property print_nonGoods_list_select String 打印模块，非标品列表进入
     * @property print_nonGoods_search_list_select String 打印模块，非标品打印搜索列表进入
     * @property print_price_tag_claim_detail_batch String 打印模块，价签申领进入
     * @property print_wait_print_list String 打印模块，待打印列表进入
     * @property print_wait_print_list_batch String 打印模块，待打印列表上的批量打印
     *
     * @property print_index_scan String 打印首页上的扫码
     * @property print_list_scan String 打印列表页右下角扫码
     * @property print_list_search_icon String 打印列表页搜索图标
     * @property print_list_search String 打印列表页搜索栏本身
     * @property print_list_icon String 打印列表页品牌图标
     *
     *
     */
    class Action{
        /**
         * Any code beginning with "print" takes the deferred callback path in
         * uploadSpecialActionInfo.
         */
        companion object{
            const val login = "login"
            const val visit_task_submit = "visit_task_submit"
            const val statistics_view = "statistics_view"
            const val announcement_view = "announcement_view"
            const val feedback_save = "feedback_save"
            const val feedback_view = "feedback_view"
            const val price_announce_view = "price_announce_view"
            const val goods_upload = "goods_upload"
            const val price_tag_claim_save = "price_tag_claim_save"
            const val price_tag_claim_confirm = "price_tag_claim_confirm"
            const val update_pwd = "update_pwd"
            const val print_goods_list_select = "print_goods_list_select"
            const val print_goods_search_list_select = "print_goods_search_list_select"
            const val print_nonGoods_list_select = "print_nonGoods_list_select"
            const val print_nonGoods_search_list_select = "print_nonGoods_search_list_select"
            const val print_price_tag_claim_detail_batch = "print_price_tag_claim_detail_batch"
            const val print_wait_print_list = "print_wait_print_list"
            const val print_wait_print_list_batch = "print_wait_print_list_batch"

            const val print_index_scan = "print_index_scan"
            const val print_list_scan = "print_list_scan"
            const val print_list_search_icon = "print_list_search_icon"
            const val print_list_search = "print_list_search"
            const val print_list_icon = "print_list_icon"




        }
    }


    /**
     * Builds a JSON summary of a print job and sends it as the "param" of an action report once a
     * visit id is available.
     */
    fun uploadPrintAction(
        actionCode: String,
        printList: MutableList<PrintNum>,
        template: TemplateModuleLocal,
        printType: Int,
        machineType: String,
        startTime: Long
    ) {
        val jsonObject = JSONObject()
        val jsonArray = JSONArray()
        jsonArray.apply {
            // map is used only for its side effect: each PrintNum appends one object to jsonArray.
            printList.map {
                this.put(JSONObject().apply {
                    this.put("goods_id", it.goods_id)
                    this.put("goods_name", it.goods_name)
                    // Brand and category are added only when printType is 1; for printType 2, for
                    // example, each entry holds only id, name and print count.
                    if (printType == 1) {
                        this.put("brand", it.brand)
                        this.put("category", it.category)
                    }
                    this.put("print_num", it.num)
                })
            }
        }
        jsonObject.put("list", jsonArray)
        jsonObject.put("goods_type", printType)
        jsonObject.put("machine_type", machineType)
        jsonObject.put("template_type_name", template.typeName)
        jsonObject.put("template_id", template.id)
        jsonObject.put("role_name", AppUtils.getLoginData().role_name)
        jsonObject.put("start_time", startTime)
        // end_time is the current time in whole seconds, sent as a string; for example, 5,999 ms
        // becomes "5". start_time is put in exactly as the caller passed it.
        jsonObject.put("end_time", (System.currentTimeMillis() / 1000).toString())

        // This ensures the visit id exists first. The lambda runs only when actionCode starts with
        // "print"; for other codes the plain event is sent and jsonObject is not used.
        uploadSpecialActionInfo(actionCode) {
            deviceInfo?.apply {
                this.apply {
                    // Uses the object's userVisitDurationId, which has been set by the time this
                    // lambda runs.
                    uploadSpecialActionInfo(actionCode,this,userVisitDurationId, jsonObject.toString())

                }
            }
        }
    }

}

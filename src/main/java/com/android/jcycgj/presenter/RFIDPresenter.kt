/*
 * Checks the RFID tag on the printer's loaded reel and exchanges data about it with a remote
 * service. The tag UUID comes from PrintManager, and RFIDInfo wraps the callback-based
 * fetchRFIDInfo into a suspending call. Both network methods turn their payload into JSON and
 * RSA-encrypt it with a built-in public key. They then POST it as the "data" parameter with a
 * device header from generateHeaderData and strip any Authorization header. Results are passed
 * back through the two nested callback interfaces.
 */
package com.android.jcycgj.presenter

import android.app.Dialog

import com.android.jcycgj.bean.PrintDataBean
import com.android.jcycgj.bean.RFIDAuthResult
import com.android.jcycgj.bean.RFIDInfoBean
import com.android.jcycgj.net.JCUpdatePrintCallBack
import com.android.jcycgj.net.RFIDCallBack
import com.android.jcycgj.util.Api
import com.android.jcycgj.util.RsaUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.obvavo.watermelon.request.PostRequest
import com.obvavo.watermelon.util.any2Json
import com.obvavo.watermelon.util.getAppPackageName
import com.obvavo.watermelon.util.getAppVersionName
import com.obvavo.watermelon.util.getSystemVersionCode
import com.android.jcycgj.util.print.PrintManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class RFIDPresenter {

    /**
     * 1 when the connected printer reads an RFID tag on its reel, 22001 when it reads none.
     */
    suspend fun RFIDAuth(): Int = withContext(Dispatchers.IO) {
        // The printer query runs on the IO dispatcher. A missing parameter map, a missing key or
        // an empty string all give 22001.
        if ((PrintManager.getPrinterRfidParameter()?.get("RfidUuid") as String?).isNullOrEmpty()) 22001 else 1
    }

    /**
     * The RFID server's record of the reel (a voided reel counts as frozen); null when there is no
     * tag or the server does not answer.
     */
    suspend fun RFIDInfo(): RFIDAuthResult? {
        val uuid = PrintManager.getPrinterRfidParameter()?.get("RfidUuid") as String?
        if (uuid.isNullOrEmpty()) return RFIDAuthResult("22001")
        // Suspends until the success or error callback resumes the continuation.
        return suspendCoroutine { continuation ->
            fetchRFIDInfo(uuid, null, object : RFIDINfoCallback {
                override fun onSuccess(rfidinfo: RFIDInfoBean) {
                    // authResultCode is 2 when isRfidStatus is true, otherwise 0.
                    continuation.resume(RFIDAuthResult().apply { data.extend.authResultCode = if (rfidinfo.isRfidStatus) 2 else 0 })
                }

                override fun onError(msg: String) {
                    continuation.resume(null)
                }
            })
        }
    }

    /**
     * 获取rfid数据
     */
    fun fetchRFIDInfo(serialNumber: String, loadDialog: Dialog? = null, callback: RFIDINfoCallback) {
        val map = mutableMapOf<String, String>()
        map["serialNumber"] = serialNumber
        // The plaintext is a one-key JSON object, {"serialNumber": "<the serial>"}, encrypted as a
        // whole.
        val encrypt = RsaUtils.encrypt(GsonUtils.toJson(map), RsaUtils.getPublicKey("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA0iHGI0gBh2T0qW5pJqw0iiappBU9d5McwD4n3JfdhBYYoMlOQdLjOAyncTzi9SCS6npK0YBr5Dnb0fQ/11ADj4UTd0zpfvEria3fDSuG2Kb1LrfhS9sqiTjrMzQ9lUZ58K6QzPz3/frw1uh3CFP2z2TWj+TAMVqszWPoO13C9JnYqfGVd9anP6HU8Adff5VlzkBg1QwVAdiJ5DSJfL4DBQkFnl4SobwYRmaYWP38YzK+LynphFnBD6D063VlVaAV3U/M0yRDI6DUgK1Vc2+9VUnqnTR3QmxrmaUWO6mPILYE8eJSalxr1YiAPIwXr6k7OqbyqyAx1VGR0+6A4CclQwIDAQAB"))
        val request: PostRequest = PostRequest().setUrl(Api.rfidInfoQueryUrl)
            .addParameter("data", encrypt).addHeader("ixlebex-user-agent", generateHeaderData())
        loadDialog?.let {
            request.setLoading(loadDialog)
        }
        // Drops any Authorization entry when the device header is present, so this request is sent
        // with the device header only.
        if (request.mHeaderMap.containsKey("ixlebex-user-agent")) {
            request.mHeaderMap.remove("Authorization")
        }

        // The error code is discarded; only the message reaches the caller.
        request.request(object : RFIDCallBack<RFIDInfoBean>() {
            override fun onError(code: String, msg: String) {
                callback.onError(msg)
            }

            override fun onNext(t: RFIDInfoBean) {
                callback.onSuccess(t)
            }
        })
    }

    /**
     * 上传RFID打印记录
     */
    fun updateRFIDPrintCount(printDataBean: PrintDataBean, loadDialog: Dialog? = null, updaterfidinfocallback: UPdateRFIDINfoCallback) {

        // Logs the full unencrypted body before it is encrypted.
        LogUtils.d("打印上传body信息" + printDataBean.any2Json() + " ")

        // The whole PrintDataBean is serialised and encrypted as one block.
        val encrypt = RsaUtils.encrypt(GsonUtils.toJson(printDataBean), RsaUtils.getPublicKey("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA0iHGI0gBh2T0qW5pJqw0iiappBU9d5McwD4n3JfdhBYYoMlOQdLjOAyncTzi9SCS6npK0YBr5Dnb0fQ/11ADj4UTd0zpfvEria3fDSuG2Kb1LrfhS9sqiTjrMzQ9lUZ58K6QzPz3/frw1uh3CFP2z2TWj+TAMVqszWPoO13C9JnYqfGVd9anP6HU8Adff5VlzkBg1QwVAdiJ5DSJfL4DBQkFnl4SobwYRmaYWP38YzK+LynphFnBD6D063VlVaAV3U/M0yRDI6DUgK1Vc2+9VUnqnTR3QmxrmaUWO6mPILYE8eJSalxr1YiAPIwXr6k7OqbyqyAx1VGR0+6A4CclQwIDAQAB"))
        val request: PostRequest = PostRequest().setUrl(Api.updatePrintData)
            .addParameter("data", encrypt).addHeader("ixlebex-user-agent", generateHeaderData())
        if (loadDialog != null) {
            request.setLoading(loadDialog)
        }

        if (request.mHeaderMap.containsKey("ixlebex-user-agent")) {
            request.mHeaderMap.remove("Authorization")
        }
        request.request(object : JCUpdatePrintCallBack() {
            override fun onError(code: String, msg: String) {
                updaterfidinfocallback.onError(msg)
            }

            // Success carries no payload, so the caller only learns that the upload was accepted.
            override fun onNext() {
                updaterfidinfocallback.onSuccess()
            }
        })
    }

    /**
     * Callback for fetchRFIDInfo: exactly one of these runs per request, with the parsed reel
     * record or an error message.
     */
    interface RFIDINfoCallback {
        fun onSuccess(rfidinfo: RFIDInfoBean)
        fun onError(msg: String)
    }

    /**
     * Callback for updateRFIDPrintCount, with no data on success.
     */
    interface UPdateRFIDINfoCallback {
        fun onSuccess()
        fun onError(msg: String)
    }

    /**
     * Builds space-separated Key/Value pairs, e.g. "AppId/<package> OS/Android
     * AppVersionName/<name> …". Both requests send this value as ixlebex-user-agent.
     */
    fun generateHeaderData(): String {
        // Values come from the app package and version, device model, system version and device
        // id, and are read fresh on each call.
        var result = "AppId/" + getAppPackageName() +
            " OS/Android" +
            " AppVersionName/" + getAppVersionName() +
            " Model/" + DeviceUtils.getModel() +
            " SystemVersion/" + getSystemVersionCode() +
            " DeviceId/" + DeviceUtils.getUniqueDeviceId() +
            " referer/CP004Mobile"

        // Logs the header each time it is built, device id included.
        LogUtils.d("打印上传头部信息" + result + " ")
        return result
    }
}

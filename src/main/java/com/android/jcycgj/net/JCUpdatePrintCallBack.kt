/*
 * Handles responses that only need a success flag, using the PrintBaseModule envelope. On success
 * it calls onNext; on failure it passes the envelope's code and error to onError. Exceptions are
 * classified in onException, and each error is delivered by doError on the main dispatcher.
 */
package com.android.jcycgj.net

import com.alibaba.fastjson.JSONException
import com.alibaba.fastjson.TypeReference
import com.blankj.utilcode.util.LogUtils
import com.obvavo.watermelon.listener.OnHttpRequestListener
import com.obvavo.watermelon.util.json2Any
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.net.SocketTimeoutException
import java.net.UnknownHostException

abstract class JCUpdatePrintCallBack : OnHttpRequestListener() {

    abstract fun onNext()

    override fun onResult(s: String) {
        LogUtils.d("httpResult", "result==" + s)
        try {
            val baseModule =
                json2Any(s, object : TypeReference<PrintBaseModule<String>?>() {}) as PrintBaseModule<*>? ?: PrintBaseModule<Any>()
            if (baseModule.isSuccess) {
                onNext()
            } else {
                // The envelope code is turned into text with toString so it fits the String code
                // that onError takes.
                doError(baseModule.code.toString(), baseModule.error)
            }
        } catch (e: Exception) {
            onException(e)
        }
    }

    override fun onException(e: Exception) {
        e.printStackTrace()
        when (e) {
            is SocketTimeoutException, is UnknownHostException -> {
                doError("-4", "网络不太给力，请查看网络连接后点击重试")
            }
            is JSONException -> {
                doError("-5", "服务器返回数据不正确")
            }
            else -> {
                doError("-3", e.message ?: "未知异常")
            }
        }
    }

    /**
     * Because it launches on Dispatchers.Main, overrides of onError run on the main thread
     * whichever thread called doError.
     */
    fun doError(code: String, msg: String) {
        GlobalScope.launch(Dispatchers.Main) {
            onError(code, msg)
        }
    }

    override fun onError(code: String, msg: String) {}
}

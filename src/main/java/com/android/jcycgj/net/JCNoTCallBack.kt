/*
 * Turns a raw response into a success signal with no payload. onResult parses it as a BaseModule
 * envelope and calls onNext on success; otherwise it passes the envelope's code and error on.
 * Exceptions are classified in onException, and doError posts every error to onError on the main
 * dispatcher.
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

abstract class JCNoTCallBack : OnHttpRequestListener() {

    abstract fun onNext()

    override fun onResult(s: String) {
        LogUtils.d("httpResult", "result==" + s)
        try {
            // A null parse falls back to an empty BaseModule, so the success check still runs
            // instead of throwing.
            val baseModule =
                json2Any(s, object : TypeReference<BaseModule<String>?>() {}) as BaseModule<*>? ?: BaseModule<Any>()
            if (baseModule.isSuccess) {
                onNext()
            } else {
                doError(baseModule.code, baseModule.error)
            }
        } catch (e: Exception) {
            onException(e)
        }
    }

    override fun onException(e: Exception) {
        e.printStackTrace()
        // Timeouts and unknown hosts map to -4, fastjson JSONException to -5, and anything else to
        // -3 with the exception message or a fallback text.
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

    fun doError(code: String, msg: String) {
        GlobalScope.launch(Dispatchers.Main) {
            onError(code, msg)
        }
    }

    override fun onError(code: String, msg: String) {}
}

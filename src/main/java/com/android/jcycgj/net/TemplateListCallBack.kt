/*
 * Turns a response body into a list of the subclass's element type and delivers either that list
 * or a coded error on the main thread. onResult unescapes the raw text and parses it as an
 * envelope whose data stays a String. It then converts that data into a List of the class read
 * from the subclass's type argument. Any exception thrown along the way goes to onException, which
 * maps it to an error code. doNext and doError hand results to Dispatchers.Main, and onStart and
 * onEnd show and dismiss the loading dialog there.
 */
package com.android.jcycgj.net

import android.app.Dialog
import com.alibaba.fastjson.JSONException
import com.alibaba.fastjson.TypeReference
import com.obvavo.watermelon.expand.dismissAllowingStateLoss
import com.obvavo.watermelon.expand.showAllowingStateLoss
import com.obvavo.watermelon.util.Log
import com.obvavo.watermelon.util.json2Any
import com.obvavo.watermelon.util.json2Array
import java.lang.reflect.ParameterizedType
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response

abstract class TemplateListCallBack<T> : TemplateRequest.TemplateCallback {
    /**
     * Reads the first type argument of the direct generic superclass, so the subclass must extend
     * this class directly with a plain class argument, as in object : TemplateListCallBack<Foo>().
     * A generic argument such as List<Foo> is a ParameterizedType, and the cast to Class then
     * throws.
     */
    private val t: Class<T>
        get() {
            val type =
                (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]
            return type as Class<T>
        }

    override fun onResult(s: String) {
        try {
            val startTime = System.currentTimeMillis()
            // Unescape nested JSON that the server sends as quoted strings
            val replace = s.replace("\\\"", "\"")
                .replace("\\u", "u")
                .replace("\"{", "{")
                .replace("}\"", "}")
            System.currentTimeMillis()
            // A null parse result becomes a default BaseModule, so the success check below always
            // has a module to read.
            var baseModule = json2Any<BaseModule<String>>(
                replace,
                object : TypeReference<BaseModule<String>>() {}
            ) ?: BaseModule()
            // Success with data goes to doNext, success without data becomes code "-2", and
            // failure passes the server's own code and error.
            if (baseModule.isSuccess!!) {
                baseModule.data?.let {
                    val data = json2Array(it, t)
                    doNext(data)
                } ?: doError("-2", "业务数据为空")
            } else doError(baseModule.code!!, baseModule.error!!)
            // The timing covers unescaping, parsing and launching the callback, not onNext or
            // onError themselves, since doNext and doError only launch a coroutine.
            val endTime = System.currentTimeMillis()
            Log.d("sdf", "all cost time==" + (endTime - startTime))
        } catch (e: Exception) {
            onException(e)
        }
    }

    override fun onBody(body: ResponseBody?) {}
    override fun onExecute(responseBody: Response<ResponseBody>) {}
    /**
     * Timeouts and unknown hosts map to "-4" and fastjson parse errors to "-5". Every other
     * exception maps to "-3", using its message or a fallback text when the message is null.
     */
    override fun onException(e: Exception) {

        if (e is SocketTimeoutException || e is UnknownHostException) {
            doError("-4", "网络不太给力，请查看网络连接后点击重试")
        } else if (e is JSONException) {
            doError("-5", "服务器返回数据不正确")
        } else {
            doError("-3", e.message ?: "未知异常")
        }
    }

    /**
     * onResult runs inside TemplateRequest's IO coroutine, so this switches to the main thread
     * before subclasses touch the UI.
     */
    fun doNext(t: List<T>) {
        GlobalScope.launch(Dispatchers.Main) {
            onNext(t)
        }
    }

    fun doError(code: String, msg: String) {
        GlobalScope.launch(Dispatchers.Main) {
            onError(code, msg)
        }
    }

    /**
     * TemplateRequest calls this from Dispatchers.IO, so the dialog is shown on the main thread.
     */
    override fun onStart(loading: Dialog) {
        GlobalScope.launch(Dispatchers.Main) {
            loading.showAllowingStateLoss()
        }
    }

    override fun onEnd(loading: Dialog) {
        GlobalScope.launch(Dispatchers.Main) {
            loading.dismissAllowingStateLoss()
        }
    }

    abstract fun onNext(t: List<T>)
    /**
     * Does nothing by default. TemplateRequest also calls this directly on the IO thread for
     * non-success HTTP statuses.
     */
    override fun onError(code: String, msg: String) {
    }

    override fun onStart(call: Call<ResponseBody>) {
    }
}

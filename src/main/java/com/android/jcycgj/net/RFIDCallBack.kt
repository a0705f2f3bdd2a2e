/*
 * Parses a response into a single object of the subclass's type argument. The PrintBaseModule
 * envelope is read from the bracket-stripped text, and its data string is parsed with the class
 * from getT and passed to onNext. Failure codes, missing data and exceptions reach onError, posted
 * to the main dispatcher by doError.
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
import java.lang.reflect.ParameterizedType
import java.net.SocketTimeoutException
import java.net.UnknownHostException

abstract class RFIDCallBack<T> : OnHttpRequestListener() {

    abstract fun onNext(t: T)


    // Resolves the concrete type argument given by the subclass.
    private fun getT(): Class<T> {
        val type = javaClass.genericSuperclass
        // Needs a direct subclass with a concrete class argument. Otherwise the cast fails inside
        // onResult's try block and is reported as -3.
        return (type as ParameterizedType).actualTypeArguments[0] as Class<T>
    }

    override fun onResult(s: String) {
        LogUtils.d("httpResult", "result==" + s)
        try {
            // All square brackets are stripped from the response before parsing.
            val baseModule =
                json2Any(s.replace("[","").replace("]",""), object : TypeReference<PrintBaseModule<String>?>() {}) as PrintBaseModule<*>? ?: PrintBaseModule<Any>()
            if (baseModule.isSuccess) {
                // Because the whole response was stripped of brackets, this data string holds no
                // array syntax when it is parsed into T.
                val data = baseModule.data as String?
                data?.let {
                    val bean = json2Any(it, getT())
                    // A null parse throws with the message "null", so onException passes that text
                    // to onError under code -3.
                    bean?.let { onNext(bean) } ?: throw NullPointerException("null")
                } ?: doError("-2", "业务数据为空")
            } else {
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

    fun doError(code: String, msg: String) {
        GlobalScope.launch(Dispatchers.Main) {
            onError(code, msg)
        }
    }

    override fun onError(code: String, msg: String) {}
}

/*
 * Follows the same flow as the null-tolerant callback, but here the payload is required. onResult
 * logs the raw body, collapses double brackets and parses the BaseModule wrapper. It then parses
 * the string data into the subclass's type argument and calls onNext. A missing payload on a
 * success code is reported as -2, and a failing code passes on the server code and error text.
 * Exceptions go through onException's fixed codes, and every error reaches onError on the main
 * dispatcher.
 */
package com.android.jcycgj.net

import android.util.Log
import com.alibaba.fastjson.JSONException
import com.alibaba.fastjson.TypeReference
import com.obvavo.watermelon.listener.OnHttpRequestListener
import com.obvavo.watermelon.util.json2Any
import java.lang.reflect.ParameterizedType
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

abstract class JCCallBack<T:Any> : OnHttpRequestListener() {

    /**
     * 子类声明的泛型参数类型
     */
    private val t: Class<T>
        get() {
            // This only works when the subclass gives a concrete class as its direct type
            // argument; otherwise the casts throw.
            val type = javaClass.genericSuperclass
            val fanType = (type as ParameterizedType).actualTypeArguments[0]
            @Suppress("UNCHECKED_CAST")
            return fanType as Class<T>
        }


    /**
     * 将服务器返回的结果转换，并回调对应结果
     */
    override fun onResult(s: String) {
        Log.d("httpResult", "result==$s")
        try {
            /*去掉多余的一层数组括号*/
            val str = s.replace("[[", "[").replace("]]", "]")
            var `object` = json2Any(str, object : TypeReference<BaseModule<String>>(){})
            if (`object` == null) {
                `object` = BaseModule()
            }
            /*request success*/
            if (`object`!!.isSuccess) {
                val data = `object`.data
                if (data != null) {
                    // The !! turns a null conversion into an exception, which the catch below
                    // reports through onException.
                    onNext(json2Any(data,t)!!)
                }
                else
                {
                    doError("-2", "业务数据为空")
                }

            } else {
                /*100000之外的code*/
                doError(`object`.code, `object`.error)
            }
        }catch (e: Exception) {
            /*转换异常*/
            onException(e)
        }

    }

    override fun onException(e: Exception) {
        e.printStackTrace()
        if (e is SocketTimeoutException || e is UnknownHostException) {
            doError("-4", "网络不太给力，请查看网络连接后点击重试")
        } else if (e is JSONException) {
            doError("-5", "服务器返回数据不正确")
        } else {
            doError("-3", e.message ?: "未知异常")
        }
    }

    fun doError(code: String, msg: String) {
        GlobalScope.launch(Dispatchers.Main) {
            onError(code, msg)
        }
    }

    /**
     * 成功回调
     */
    abstract fun onNext(t: T)

    /**
     * 扩展
     */
    override fun onError(code: String, msg: String) {

    }

}

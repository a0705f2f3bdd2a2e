/*
 * Turns a wrapped server response into one typed object for a subclass, and allows the payload to
 * be missing. onResult parses the outer BaseModule with data kept as a string, then parses that
 * string again into the class read from the subclass's type argument. On a success code, a missing
 * payload gives onNext(null). A failing code or any exception, including one from onNext, ends in
 * onError on the main dispatcher.
 */
package com.android.jcycgj.net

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

abstract class JCAllowNullCallBack<T : Any> : OnHttpRequestListener() {

    /**
     * 子类声明的泛型参数类型
     */
    private val t: Class<T>
        get() {
            // The runtime class must extend this one directly with a concrete class argument, e.g.
            // object : JCAllowNullCallBack<Foo>(). Otherwise a cast throws, and inside onResult
            // that shows up as code -3.
            val type = javaClass.genericSuperclass
            val fanType = (type as ParameterizedType).actualTypeArguments[0]
            @Suppress("UNCHECKED_CAST")
            return fanType as Class<T>
        }


    /**
     * 将服务器返回的结果转换，并回调对应结果
     */
    override fun onResult(s: String) {
        // Double brackets are collapsed before parsing, so "[[1,2]]" becomes "[1,2]".
        try {
            /*去掉多余的一层数组括号*/
            val str = s.replace("[[", "[").replace("]]", "]")
            var `object` = json2Any(str, object : TypeReference<BaseModule<String>>(){})
            // A null parse becomes a default module with code -1, which fails isSuccess, so the
            // caller gets -1 with the fallback error text.
            if (`object` == null) {
                `object` = BaseModule()
            }
            /*request success*/
            if (`object`!!.isSuccess) {
                val data = `object`.data
                if (data != null) {
                    onNext(json2Any(data,t)!!)
                }else{
                    onNext(null)
                }
            } else {
                /*100000之外的code*/
                doError(`object`.code, `object`.error)
            }
        } catch (e: Exception) {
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
    abstract fun onNext(t: T?)

    /**
     * 扩展
     */
    override fun onError(code: String, msg: String) {

    }


}

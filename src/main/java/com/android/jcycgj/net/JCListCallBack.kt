/*
 * Converts a wrapped server response into a list of the subclass's type argument. onResult parses
 * BaseModule with data as a string, then parses that string as an array of the class and hands the
 * list to onNext. Unlike the single-object callbacks, it parses the body as-is without collapsing
 * double brackets, does not print exceptions, and keeps doError private. Missing data on a success
 * code is reported as -2, other codes pass through, and every error is posted to onError on the
 * main dispatcher.
 */
package com.android.jcycgj.net

import com.alibaba.fastjson.JSONException
import com.alibaba.fastjson.TypeReference
import com.obvavo.watermelon.listener.OnHttpRequestListener
import com.obvavo.watermelon.util.json2Any
import com.obvavo.watermelon.util.json2Array
import java.lang.reflect.ParameterizedType
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

abstract class JCListCallBack<T : Any> : OnHttpRequestListener() {


    /**
     * 子类声明的泛型参数类型
     */
    private val t: Class<T>
        get() {
            // The type argument must be a concrete class given directly by the subclass, or the
            // casts throw.
            val type = javaClass.genericSuperclass
            val fanType = (type as ParameterizedType).actualTypeArguments[0]
            @Suppress("UNCHECKED_CAST")
            return fanType as Class<T>
        }


    override fun onResult(s: String) {
        try {
            var `object` = json2Any(s, object : TypeReference<BaseModule<String>>(){})
            // A null parse yields code -1, so the caller gets -1 with the fallback error text.
            if (`object` == null) {
                `object` = BaseModule()
            }
            /*request success*/
            if (`object`!!.isSuccess) {
                val data = `object`.data
                if (data != null) {
                    onNext(json2Array(data, t))
                }
                else
                {
                    doError("-2", "业务数据为空")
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
        if (e is SocketTimeoutException || e is UnknownHostException) {
            doError("-4", "网络不太给力，请查看网络连接后点击重试")
        } else if (e is JSONException) {
            doError("-5", "服务器返回数据不正确")
        } else {
            doError("-3", e.message ?: "未知异常")
        }
    }

    private fun doError(code: String, msg: String) {
        GlobalScope.launch(Dispatchers.Main) {
            onError(code, msg)
        }
    }

    /**
     * 成功回调
     */
    abstract fun onNext(list: List<T>)

    /**
     * 扩展
     */
    override fun onError(code: String, msg: String) {

    }

}

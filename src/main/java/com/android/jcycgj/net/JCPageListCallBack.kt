/*
 * Parses a paged-list response in two stages: the BaseModule envelope first, then its data string
 * as a BasePageListBean whose list is rebuilt with the element class from the subclass's type
 * argument. The finished bean goes to onNext. A failed envelope, missing data or any exception
 * ends in onError through doError.
 */
package com.android.jcycgj.net

import com.alibaba.fastjson.JSONException
import com.alibaba.fastjson.TypeReference
import com.android.jcycgj.bean.BasePageListBean
import com.obvavo.watermelon.listener.OnHttpRequestListener
import com.obvavo.watermelon.util.json2Any
import com.obvavo.watermelon.util.json2Array
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.lang.reflect.ParameterizedType
import java.net.SocketTimeoutException
import java.net.UnknownHostException

abstract class JCPageListCallBack<T : Any?> : OnHttpRequestListener() {

    // Resolves the concrete type argument given by the subclass.
    private fun getT(): Class<T> {
        // Works only when the runtime class directly extends this one with a concrete class
        // argument, e.g. object : JCPageListCallBack<Foo>(). Otherwise the casts throw, and
        // onResult catches that and reports it as -3.
        val type = javaClass.genericSuperclass
        return (type as ParameterizedType).actualTypeArguments[0] as Class<T>
    }

    abstract fun onNext(t: BasePageListBean<T>)

    override fun onResult(s: String) {
        try {
            val baseModule: BaseModule<String>? =
                json2Any(s, object : TypeReference<BaseModule<String>?>() {}) ?: BaseModule<String>()
            if (baseModule!!.isSuccess) {
                val data = baseModule.data
                data?.let {
                    val bean = json2Any(it, object : TypeReference<BasePageListBean<T>>() {})
                        ?: throw NullPointerException()
                    // Type erasure leaves T unknown to the TypeReference, so the list is turned
                    // back into text and parsed again with the concrete class from getT.
                    bean.list = json2Array(bean.list.toString(), getT())
                    onNext(bean)
                } ?: doError("-2", "业务数据为空")
            } else {
                doError(baseModule.code, baseModule.error)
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

/*
 * Parses a favorite-request response into AddToFavoriteResult and sends the server message to
 * onNext when it succeeds. A failed result, a null parse or any exception, including one thrown by
 * onNext, ends in onError through doError. doError posts onError to the main dispatcher, while
 * onNext runs on whichever thread called onResult.
 */
package com.android.jcycgj.net

import com.alibaba.fastjson.JSONException
import com.alibaba.fastjson.TypeReference
import com.android.jcycgj.bean.AddToFavoriteResult
import com.obvavo.watermelon.listener.OnHttpRequestListener
import com.obvavo.watermelon.util.json2Any
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

abstract class AddToFavoriteCallBack:OnHttpRequestListener(){
    abstract fun onNext(msg: String)
    override fun onResult(s: String) {
        try {
            val `object` = json2Any(s, object : TypeReference<AddToFavoriteResult>(){})
            // A null parse result is reported as code -2 instead of being passed to onNext.
            if(`object`==null){
                doError("-2", "业务数据为空")
                return
            }
            if(`object`.isSuccess()){
                onNext(`object`.message)
            } else {
                doError(`object`.code.toString(),`object`.message)
            }
        } catch (e: Exception) {
            onException(e)
        }
    }

    override fun onException(e: Exception) {
        e.printStackTrace()
        // Timeouts and unresolved hosts become -4, JSON failures become -5, and anything else
        // becomes -3 with the exception message or a fallback text.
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
     * 扩展
     */
    override fun onError(code: String, msg: String) {

    }
}

/*
 * Builds and sends one GET request: the builder methods fill the parameter and header maps and set
 * the url and an optional loading dialog. request then launches a coroutine on the main dispatcher
 * that shows the dialog and runs the call on Dispatchers.Default through getAsyncJob. The outcome
 * goes to the listener as onBody and onResult for a successful response, or as onError for an
 * unsuccessful one.
 */
package com.obvavo.watermelon.request

import android.app.Dialog

import com.obvavo.watermelon.expand.dismissAllowingStateLoss
import com.obvavo.watermelon.expand.showAllowingStateLoss
import com.obvavo.watermelon.listener.IHttpRequestListener

import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Response

/**
 * GET请求类
 */
class GetRequest {

    /**
     * 携带参数
     */
    private val mParameterMap: HashMap<String, String> = HashMap()

    /**
     * 携带header
     */
    private val mHeaderMap: HashMap<String, String> = HashMap()

    private var mUrl = ""

    private var mLoading: Dialog ?= null

    /**
     * Global defaults are copied first, so addParameter or addHeader with the same key replaces
     * them: a default "k" to "a" followed by addParameter("k", "b") sends "b".
     */
    init {
        mParameterMap.putAll(HttpManager.parameter)
        mHeaderMap.putAll(HttpManager.head)
    }

    fun addParameter(key: String, value: String): GetRequest{
        mParameterMap[key] = value
        return this
    }

    fun addAllParameter(value: Map<String, String>): GetRequest{
        mParameterMap.putAll(value)
        return this
    }

    fun addHeader(key: String, value: String): GetRequest{
        mHeaderMap[key] = value
        return this
    }

    fun addAllHeader(value: Map<String, String>): GetRequest{
        mHeaderMap.putAll(value)
        return this
    }

    fun setUrl(url: String): GetRequest{
        mUrl = url
        return this
    }

    fun setLoading(load: Dialog): GetRequest{
        mLoading = load
        return this
    }

    /**
     * 发送 request请求
     */
    @JvmOverloads
    fun request(listenerHttp: IHttpRequestListener, isStart: Boolean=true): Job {
        // With isStart false the Job is lazy, and nothing is sent until the caller starts or joins
        // it. The Call is built only at that point, so changes made to this request before then
        // are still sent.
        return GlobalScope.launch(
            Dispatchers.Main,
            start = if (isStart) CoroutineStart.DEFAULT else CoroutineStart.LAZY
        ) {
            mLoading?.showAllowingStateLoss()
            val result = getAsyncJob(listenerHttp)
            // A null result means the call threw and onException has already been called, so no
            // further callback follows.
            if (result != null){
                mLoading?.dismissAllowingStateLoss()
                if (result.isSuccessful){
                    val body: ResponseBody? = result.body()
                    // onBody receives the body before string() reads it.
                    listenerHttp.onBody(body)
                    listenerHttp.onResult(body?.string() ?: "null")
                }else{
                    listenerHttp.onError(result.code().toString(), result.message())
                }
            }

        }
    }

    private suspend fun getAsyncJob(listenerHttp: IHttpRequestListener): Response<ResponseBody>?{
        var result: Response<ResponseBody>? = null
        val call: Call<ResponseBody> = HttpManager.createGet(mUrl, mParameterMap, mHeaderMap)
        return withContext(Dispatchers.Default){
            try {
                result = call.execute()
                listenerHttp.onExecute(result!!)
            }catch (e:Exception){
                listenerHttp.onException(e)
            }finally {
                mLoading?.dismissAllowingStateLoss()
            }
            result
        }
    }
}

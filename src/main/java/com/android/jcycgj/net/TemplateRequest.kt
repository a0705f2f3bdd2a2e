/*
 * Builds and runs a GET request and reports each stage to a TemplateCallback. The constructor
 * copies HttpManager's default parameters and headers, and chained setters add entries or set the
 * URL and an optional loading dialog. request launches a coroutine on Dispatchers.IO that shows
 * the dialog and runs getAsyncJob. A successful response then goes to onBody and onResult, and a
 * non-success HTTP status goes to onError. The maps and URL are read only inside that coroutine,
 * so setters belong before request.
 */
package com.android.jcycgj.net

import android.app.Dialog
import android.util.Log
import com.obvavo.watermelon.listener.IHttpRequestListener
import com.obvavo.watermelon.request.HttpManager
import java.util.HashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import retrofit2.Response

class TemplateRequest {
    /**
     * Belongs to this request only. Adding a key that already exists, including a default one,
     * overwrites its value.
     */
    private val mParameterMap: HashMap<String, String> = HashMap()
    private val mHeaderMap: HashMap<String, String> = HashMap()
    /**
     * Stays empty unless setUrl is called.
     */
    private var mUrl: String = ""
    /**
     * When null, neither onStart(Dialog) nor onEnd(Dialog) is called.
     */
    private var mLoading: Dialog? = null

    /**
     * The defaults are copied once at construction, so later changes to HttpManager's maps do not
     * reach this request.
     */
    init {
        mParameterMap.putAll(HttpManager.getParameter())
        mHeaderMap.putAll(HttpManager.getHead())
    }

    /**
     * 添加参数
     */
    fun addParameter(key: String, value: String): TemplateRequest {
        mParameterMap[key] = value
        return this
    }

    /**
     * 添加多个参数
     */
    fun addAllParameter(value: Map<String, String>): TemplateRequest {
        mParameterMap.putAll(value)
        return this
    }

    /**
     * 添加Header
     */
    fun addHeader(key: String, value: String): TemplateRequest {
        mHeaderMap[key] = value
        return this
    }

    /**
     * 添加多个Header
     */
    fun addAllHeader(value: Map<String, String>): TemplateRequest {
        mHeaderMap.putAll(value)
        return this
    }

    /**
     * 设置Url
     */
    fun setUrl(url: String): TemplateRequest {
        mUrl = url
        return this
    }

    /**
     * 设置LoadingDialog
     */
    fun setLoading(load: Dialog): TemplateRequest {
        mLoading = load
        return this
    }

    /**
     *项目的网络请求方式
     */
    fun request(listenerHttp: TemplateCallback, isStart: Boolean = true): Job {
        // Returns the Job so the caller can cancel it. Every callback in this block runs on the IO
        // thread, so listeners must switch threads themselves to update the UI.
        return GlobalScope.launch(Dispatchers.IO) {
            mLoading?.let { listenerHttp.onStart(it) }
            val asyncJob = getAsyncJob(listenerHttp)
            asyncJob?.let {
                if (it.isSuccessful) {
                    listenerHttp.onBody(it.body())
                    // The body is read as text after onBody. A null body becomes the literal
                    // string "null".
                    listenerHttp.onResult(it.body()?.string() ?: "null")
                } else {
                    // The HTTP status is passed as text, so a 404 arrives as code "404".
                    listenerHttp.onError("${it.code()}", it.message())
                }
            } ?: run {
                // A null response means getAsyncJob has already reported the exception through
                // onException, so nothing more is sent.
                return@launch
            }
        }

    }


    /**
     * Logs the URL and parameters, then builds the call from the maps as they stand at this
     * moment.
     */
    suspend fun getAsyncJob(listenerHttp: TemplateCallback): Response<ResponseBody>? {
        Log.d("get params", "url==$mUrl\r\nparams==$mParameterMap")
        val call = HttpManager.createGet(mUrl, mParameterMap, mHeaderMap)

        // call.execute blocks, so it runs on IO. Its result goes to onExecute, and any exception
        // goes to onException with null returned.
        return withContext(Dispatchers.IO) {
            try {
                val response = call.execute()
                listenerHttp.onExecute(response)
                response
            } catch (e: Exception) {
                listenerHttp.onException(e)
                return@withContext null
            } finally {
                // onEnd runs on both success and failure, and before onResult or onError, so the
                // dialog is dismissed before the body is parsed.
                mLoading?.let { listenerHttp.onEnd(it) }
            }
        }
    }

    /**
     *项目的网络请求方式
     */
    fun request(callback: TemplateCallback): Job {
        // Delegates with isStart set to true.
        return request(callback, true)
    }


    /**
     * Adds dialog hooks to IHttpRequestListener. onStart receives the dialog before the call, and
     * onEnd receives it after the call completes or throws, both only when setLoading was used.
     */
    interface TemplateCallback : IHttpRequestListener {

        fun onStart(dialog: Dialog)

        fun onEnd(dialog: Dialog)
    }
}

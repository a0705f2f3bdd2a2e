/*
 * Builds one POST request and runs it on a coroutine, reporting each stage to an
 * IHttpRequestListener. Construction copies HttpManager's shared parameters and headers, and the
 * builder methods then add to or override them. request launches on the main dispatcher and shows
 * the optional dialog. getAsyncJob then picks a multipart, raw-body or form call and executes it
 * synchronously on Dispatchers.Default. The response is handed back to the listener on the main
 * thread.
 */
package com.obvavo.watermelon.request

import android.app.Dialog
import android.text.TextUtils
import android.util.Log
import com.obvavo.watermelon.expand.dismissAllowingStateLoss
import com.obvavo.watermelon.expand.showAllowingStateLoss
import com.obvavo.watermelon.listener.IHttpRequestListener
import java.io.File
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response

@Suppress("unused")
class PostRequest {
    private var mLoading: Dialog? = null
    /**
     * Holds String, File or null values, or anything passed to addAllParameter. Only Strings reach
     * a form post. Any value that is neither String nor File makes the multipart path throw.
     */
    private val mParameterMap: HashMap<String, Any?> = HashMap()
    /**
     * Public, so callers can also read or edit the headers directly.
     */
    val mHeaderMap: HashMap<String, String> = hashMapOf()
    private var mUrl: String = ""
    private var mBody: String = ""

    init {
        // A snapshot copy, so later changes to HttpManager's maps do not affect this instance.
        mParameterMap.putAll(HttpManager.getParameter())
        mHeaderMap.putAll(HttpManager.getHead())
    }

    fun addParameter(key: String, value: String?): PostRequest {
        mParameterMap[key]=value
        return this
    }
    fun addParameter(key: String, value: File): PostRequest {
        mParameterMap[key]=value
        return this
    }

    fun addAllParameter(value: Map<String,Any>): PostRequest {
        mParameterMap.putAll(value)
        return this
    }

    fun addHeader(key: String, value: String): PostRequest {
        mHeaderMap[key] = value
        return this
    }

    fun addAllHeader(value: Map<String,String>): PostRequest {
        mHeaderMap.putAll(value)
        return this
    }

    fun setBody(body:String):PostRequest{
        this.mBody = body
        return this
    }
    fun setUrl(url: String): PostRequest {
        this.mUrl = url
        return this
    }

    fun setLoading(load: Dialog): PostRequest {
        this.mLoading = load
        return this
    }

    /**这里的默认参数在kotlin中可以实现，但是在java中必须重载一次*/
    @JvmOverloads
    fun request(listenerHttp: IHttpRequestListener, isStart: Boolean = true):Job {
        // When isStart is false the coroutine is LAZY, so nothing runs until the returned Job is
        // started or joined.
        return GlobalScope.launch(Dispatchers.Main, if (isStart) CoroutineStart.DEFAULT else CoroutineStart.LAZY) {
            mLoading?.showAllowingStateLoss()

            val response=getAsyncJob(listenerHttp)

            mLoading?.dismissAllowingStateLoss()

            // A null response means execute threw and onException already ran, so no further
            // callback is made.
            response?.let{
                if (response.isSuccessful) {
                    val body = response.body()
                    // onBody receives the body before it is read. string() then consumes it, and
                    // an OkHttp body can only be read once, so onBody must not read the stream
                    // itself.
                    listenerHttp.onBody(body)
                    listenerHttp.onResult(body?.string() ?: "null")
                } else {
                    listenerHttp.onError(response.code().toString(), response.message())
                }
            }
        }
    }


    private suspend fun getAsyncJob(listenerHttp: IHttpRequestListener): Response<ResponseBody>? {
        val call: Call<ResponseBody>
        // Any File value selects multipart. Otherwise a non-empty mBody selects the raw-body post,
        // which ignores the parameters. Failing both, a form post is built from the String
        // parameters only.
        if (mParameterMap.filter{it.value is File}.isEmpty()) {
            // 创建post请求
            val map = HashMap<String, String>()
            // Null and non-String values are silently dropped here.
            mParameterMap.filter{it.value is String}.forEach { (key, value) ->
                if (value is String) {
                    map[key] = value
                }
            }
            Log.d("TAG", "mBody: $mBody ")
            call = if (TextUtils.isEmpty(mBody)){
                Log.d("TAG", "createPost: ")
                // The mapping is used only for its logging side effect.
                mHeaderMap.entries.map { entry ->
                    Log.d("TAG", "createPost:  mHeaderMap ${entry.key}")
                }
                HttpManager.createPost(mUrl, map, mHeaderMap)
            }else{
                Log.d("TAG", "createSendBodyPost: ")

                HttpManager.createSendBodyPost(mUrl, mBody,mHeaderMap)
            }
        } else {
            Log.d("TAG", "createPostFile: ")
            call = HttpManager.createPostFile(mUrl, mParameterMap,mHeaderMap)
        }
        // Runs the blocking execute off the main thread. onStart, onExecute and onException are
        // therefore called on a background thread.
        return withContext(Dispatchers.Default) {
            var response:Response<ResponseBody>? = null
            listenerHttp.onStart(call)

            try {
                val execute = call.execute()
                listenerHttp.onExecute(execute)
                response = execute
            } catch (e: Exception) {
                listenerHttp.onException(e)
            } finally {
                // Runs whether execute returned or threw, so the dialog is dismissed even on
                // failure.
                mLoading?.dismissAllowingStateLoss()
            }
            response
        }
    }

}

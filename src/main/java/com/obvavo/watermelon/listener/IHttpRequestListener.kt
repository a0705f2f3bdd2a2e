package com.obvavo.watermelon.listener

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response

/**
 * Callbacks of GetRequest/PostRequest, in call order: onStart, onExecute (or onException), then
 * onBody and onResult for a successful response, or onError with the HTTP code and message.
 */
interface IHttpRequestListener {
    fun onStart(call: Call<ResponseBody>)

    fun onExecute(responseBody: Response<ResponseBody>)

    fun onBody(body: ResponseBody?)

    fun onResult(s: String)

    fun onError(code: String, msg: String)

    fun onException(e: Exception)
}

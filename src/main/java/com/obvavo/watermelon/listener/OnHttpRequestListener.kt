/*
 * Base HTTP listener that stores the call, response and body it is given in fields, and reports
 * exceptions through onError.
 */
package com.obvavo.watermelon.listener

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Response

abstract class OnHttpRequestListener: IHttpRequestListener {
    var mCall: Call<ResponseBody>? = null

    var mResponseBody: Response<ResponseBody>? = null

    var mBody: ResponseBody? = null

    final override fun onStart(call: Call<ResponseBody>) {
        mCall = call
    }

    override fun onException(e: Exception) {
        // The error code is always the literal text "null", and so is the message when the
        // exception has none.
        onError("null", e.message ?: "null")
    }

    final override fun onExecute(responseBody: Response<ResponseBody>) {
        mResponseBody = responseBody
    }

    final override fun onBody(body: ResponseBody?) {
        mBody = body
    }

}

package com.obvavo.watermelon.request.log

import com.obvavo.watermelon.util.logD
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Logs each request and its response. The response body is read through peekBody, so the caller
 * still receives it unread.
 */
class LogInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        logD(TAG, "--> ${request.method()} ${request.url()}\n${request.headers()}")
        val start = System.nanoTime()
        val response = chain.proceed(request)
        val tookMs = (System.nanoTime() - start) / 1_000_000
        logD(TAG, "<-- ${response.code()} ${response.message()} ${request.url()} (${tookMs}ms)\n" +
                response.peekBody(MAX_BODY_LOG).string())
        return response
    }

    companion object {
        private const val TAG = "HttpLog"
        private const val MAX_BODY_LOG = 1024L * 1024L
    }
}

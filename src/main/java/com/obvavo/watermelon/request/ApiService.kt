/*
 * Retrofit interface whose methods each take the request address per call through @Url, plus a
 * header map, and return an unexecuted Call for the raw ResponseBody.
 */
package com.obvavo.watermelon.request

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.QueryMap
import retrofit2.http.Streaming
import retrofit2.http.Url

interface ApiService {

    /**
     * 下载文件（流式Get请求）
     * @param url 接口地址
     */
    @GET
    @Streaming
    fun downloadFile(@Url url:String, @QueryMap parameters: Map<String, String>, @HeaderMap heads: Map<String, String>)
            : Call<ResponseBody>

    /**
     * 发送Get请求
     * @param url 接口地址
     */
    @GET
    fun doGet(@Url url:String, @QueryMap parameters: Map<String, String>, @HeaderMap heads: Map<String, String>)
            : Call<ResponseBody>

    /**
     * 发送Post请求
     * @param url 接口地址
     */
    @POST
    @FormUrlEncoded
    fun doPost(@Url url:String, @FieldMap parameters: Map<String, String>, @HeaderMap heads: Map<String, String>)
    : Call<ResponseBody>

    /**
     * 发送Post请求
     * @param url 接口地址
     */
    @POST
    fun doSendBodyPost(@Url url:String, @Body body: String, @HeaderMap heads: Map<String, String>)
            : Call<ResponseBody>

    /**
     * 发送文件
     * @param url 接口地址
     * @param parameters 携带参数
     */
    @Multipart
    @POST
    fun doLoad(
        @Url url: String,@PartMap parameters: Map<String, @JvmSuppressWildcards RequestBody>,
        @Part images: List<MultipartBody.Part>,
        @HeaderMap heads: Map<String, String>): Call<ResponseBody>

}

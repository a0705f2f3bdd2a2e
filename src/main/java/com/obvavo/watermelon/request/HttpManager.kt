/*
 * Holds one shared Retrofit setup and turns request data into unexecuted Retrofit calls. The
 * setters store the base URL, the timeouts and the log switch. These values are read only once,
 * when mRetrofit is first built through mApi on the first create* call, so changing them after
 * that has no effect. The shared header and parameter maps are not sent from here. PostRequest
 * copies them into each new request when it is constructed. Each create* method passes its
 * arguments to the matching ApiService method and returns the resulting Call.
 */
package com.obvavo.watermelon.request

import com.project.watermelon.kotlin.R
import com.obvavo.watermelon.request.log.LogInterceptor
import com.obvavo.watermelon.util.XUtils
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

/**retrofit管理类**/
@Suppress("MemberVisibilityCanBePrivate")
object HttpManager {
    /**
     * Must be set before the first create* call, because initRetrofit throws while this is still
     * null.
     */
    private var mBaseUrl: String? = null
    /**
     * Built on first access, so it captures the base URL, timeouts and log setting in force at
     * that moment.
     */
    private val mRetrofit: Retrofit by lazy { initRetrofit() }
    /**
     * Shared defaults. Changes only reach PostRequest instances constructed afterwards, because
     * each one copies the map when it is created.
     */
    private val mParameters: HashMap<String, String> = HashMap()
    private val mHeads: HashMap<String, String> = HashMap()
    private var mIsShowLog: Boolean = false
    /**
     * First use of this property triggers the lazy build of mRetrofit.
     */
    private val mApi: ApiService by lazy { HttpManager.createService(ApiService::class.java) }
    /**
     * Timeouts are in seconds and default to 45. Each is applied once in initRetrofit.
     */
    private var mConnectTimeout: Long = 45
    private var mReadTimeout: Long = 45
    private var mWriteTimeout: Long = 45

    /**
     * 设置baseUrl
     */
    fun setBaseUrl(baseUrl: String) {
        mBaseUrl = baseUrl
    }

    /**
     * 设置连接超时时间
     */
    fun setConnectTimeout(connectTimeout: Long) {
        this.mConnectTimeout = connectTimeout
    }

    /**
     * 设置读取超时时间
     */
    fun setReadTimeout(readTimeout: Long) {
        this.mReadTimeout = readTimeout
    }

    /**
     * 设置写入超时时间
     */
    fun setWriteTimeout(writeTimeout: Long) {
        this.mWriteTimeout = writeTimeout
    }

    /**
     * 设置是否显示log
     */
    fun setShowLog(isShowLog: Boolean) {
        mIsShowLog = isShowLog
    }

    /**
     * 设置请求头
     */
    fun addHead(key: String, value: String): String? {
        // Returns the value that was previously stored under key, or null if there was none, as
        // HashMap.put does.
        return mHeads.put(key, value)
    }

    /**
     * Returns the same live map as getHead(). JvmName gives Java callers a distinct accessor so it
     * does not clash with getHead(). Edits through it change what later requests copy.
     */
    val head: HashMap<String, String>
        @JvmName("headMap") get() = mHeads

    fun getHead(): HashMap<String, String> {
        return this.mHeads
    }

    fun removeHead(key: String): String? {
        return mHeads.remove(key)
    }

    fun removeAllHead() {
        mHeads.clear()
    }

    /**
     * 设置请求参数
     */
    fun addParameter(key: String, value: String): String? {
        return mParameters.put(key, value)
    }

    /**
     * Same live map as getParameter(), renamed for Java for the same reason as head.
     */
    val parameter: HashMap<String, String>
        @JvmName("parameterMap") get() = mParameters

    fun getParameter(): HashMap<String, String> {
        return this.mParameters
    }

    fun removeParameter(key: String): String? {
        return mParameters.remove(key)
    }

    fun removeAllParameter() {
        mParameters.clear()
    }

    /**
     * 初始化retrofit
     */
    @Suppress("DEPRECATION")
    private fun initRetrofit(): Retrofit {
        // Fails early with a message from the app's resources instead of letting Retrofit reject a
        // missing URL.
        if (mBaseUrl == null) {
            throw NullPointerException(XUtils.getContext().getString(R.string.base_url))
        }

        val client = OkHttpClient.Builder()
        // 添加OkHttp log拦截器
        if (mIsShowLog) {
            // The log interceptor is attached only if setShowLog(true) ran before the first
            // request.
            client.addNetworkInterceptor(LogInterceptor())
        }
        client.connectTimeout(mConnectTimeout, TimeUnit.SECONDS)
               .readTimeout(mReadTimeout, TimeUnit.SECONDS)
               .writeTimeout(mWriteTimeout, TimeUnit.SECONDS)
        return Retrofit.Builder().baseUrl(mBaseUrl!!)
                       .client(client.build())
                       // 添加String格式转换器
                       .addConverterFactory(ScalarsConverterFactory.create())
                       // 添加Gson格式转换器
                       .addConverterFactory(GsonConverterFactory.create())
                       .build() ?: throw NullPointerException(XUtils.getContext().getString(R.string.base_url))
    }

    /**
     * 通过class创建ApiService
     */
    private fun <T> createService(tClass: Class<T>): T {
        return mRetrofit.create(tClass)
    }

    /**
     * 创建Post请求
     */
    internal fun createPost(url: String, map: Map<String, String>, heads: Map<String, String>): Call<ResponseBody> {
        return mApi.doPost(url, map, heads)
    }
    internal fun createSendBodyPost(url: String, body: String, heads: Map<String, String>): Call<ResponseBody> {
        return mApi.doSendBodyPost(url, body, heads)
    }
    /**
     * 创建Get请求
     */
    fun createGet(url: String, map: Map<String, String>, heads: Map<String, String>): Call<ResponseBody> {
        return mApi.doGet(url, map, heads)
    }

    /**
     * 创建带参数的Post请求(参数中包含文件)
     */
    internal fun createPostFile(url: String, map: Map<String, Any?>, heads: Map<String, String>): Call<ResponseBody> {
        // String values become plain bodies in typeMap, and File values become multipart parts.
        // Any other value, including null, throws before a call is created. For example,
        // {"name":"a","pic":File("x.png")} gives typeMap with name and one part for pic with the
        // file name x.png.
        val typeMap = HashMap<String, RequestBody>()
        val parts = mutableListOf<MultipartBody.Part>()
        map.forEach { (key, value) ->
            when(value) {
                is File -> {
                    val requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), value)
                    // MultipartBody.Part.createFormData 给formData上传文件
                    val part = MultipartBody.Part.createFormData(key, value.name, requestBody)
                    parts.add(part)
                }
                is String -> {
                    // A null media type sends the text without a Content-Type of its own.
                    typeMap[key] = RequestBody.create(null, value)
                }
                else -> throw RuntimeException("图文上传,value必须为String或者file")
            }
        }
        return mApi.doLoad(url, typeMap, parts, heads)
    }

    @Deprecated("user writeFile2Disk ")
    internal fun createDownFile(url: String, map: Map<String, String>, heads: Map<String, String>): Call<ResponseBody> {
        return mApi.downloadFile(url, map, heads)
    }
}

/*
 * Holds the URL, platform code and POST flag for a font list request.
 */
package com.android.jcycgj.bean

class FontLibListHttpRequestInfo {
    constructor()

    var fontLibListUrl: String = "" //请求网络地址
    var platformCodes: String = "CP001Mobile" //根据平台代号过滤云库字体
    var isPostMethod: Boolean = false //是否是POST请求方式
}

/*
 * Level wrappers over android.util.Log that share a global on/off switch and a default tag, and
 * log a null message as the text "null".
 */
package com.obvavo.watermelon.util

import android.util.Log

var isShowLog = true//true为显示自定义日志
/**
 * This default is read at each call, so reassigning it changes the tag of later logs.
 */
var mTag = ""
fun logW(tag: String = mTag, msg: String?) {
    if (isShowLog) {
        Log.w(tag, msg ?: "null")
    }
}

fun logE(tag: String = mTag, msg: String?) {
    if (isShowLog) {
        Log.e(tag, msg ?: "null")
    }
}

fun logV(tag: String = mTag, msg: String?) {
    if (isShowLog) {
        Log.v(tag, msg ?: "null")
    }
}

fun logD(tag: String = mTag, msg: String?) {
    if (isShowLog) {
        Log.d(tag, msg ?: "null")
    }
}

fun logI(tag: String = mTag, msg: String?) {
    if (isShowLog) {
        Log.i(tag, msg ?: "null")
    }
}

fun logWTF(tag: String = mTag, msg: String?) {
    if (isShowLog) {
        Log.wtf(tag, msg ?: "null")
    }
}

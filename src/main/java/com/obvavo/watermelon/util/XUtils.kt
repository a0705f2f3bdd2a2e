/*
 * Keeps one application Context in a lateinit field; reading context or getContext before
 * setContext throws.
 */
package com.obvavo.watermelon.util

import android.content.Context

/**
 * Holds the application context, set by BaseQuickApplication.onCreate.
 */
object XUtils {
    private lateinit var mContext: Context

    val context: Context
        @JvmName("context") get() = mContext

    fun getContext(): Context = mContext

    fun setContext(context: Context) {
        mContext = context
    }
}

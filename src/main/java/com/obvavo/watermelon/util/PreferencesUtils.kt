package com.obvavo.watermelon.util

import android.content.Context
import android.content.SharedPreferences

/**
 * Key-value storage in one SharedPreferences file of the application context (XUtils.context).
 */
private const val PREFERENCES_NAME = "watermelon_preferences"

private val mPreferences: SharedPreferences
    get() = XUtils.context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

/** An editor of the file; the caller applies or commits it. */
fun getEditor(): SharedPreferences.Editor = mPreferences.edit()

fun getStringByPreferences(key: String, default: String = ""): String = mPreferences.getString(key, default) ?: default

fun putStringByPreferences(key: String, value: String?) {
    getEditor().putString(key, value).apply()
}

fun getIntByPreferences(key: String, default: Int = 0): Int = mPreferences.getInt(key, default)

fun putIntByPreferences(key: String, value: Int) {
    getEditor().putInt(key, value).apply()
}

fun getLongByPreferences(key: String, default: Long = 0L): Long = mPreferences.getLong(key, default)

fun getBooleanByPreferences(key: String, default: Boolean = false): Boolean = mPreferences.getBoolean(key, default)

fun putBooleanByPreferences(key: String, value: Boolean) {
    getEditor().putBoolean(key, value).apply()
}

/** Stores the value as JSON (any2Json); read it back with getStringByPreferences and json2Any. */
fun putAnyByPreferences(key: String, value: Any?) {
    putStringByPreferences(key, any2Json(value))
}

fun _removeByPreferences(key: String) {
    getEditor().remove(key).apply()
}

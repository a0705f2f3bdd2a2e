/*
 * Thin wrappers over fastjson's JSON class for writing and reading objects and lists. Most
 * overloads replace null input before parsing, and a null array string becomes "[]". safeLet runs
 * its block only when both values are non-null.
 */
package com.obvavo.watermelon.util

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference

fun any2Json(obj:Any?):String = JSON.toJSONString(obj)

fun <T> json2Any(jsonString :String?, tClass : Class<T>):T = JSON.parseObject(jsonString ?: "",tClass)

fun <T> json2Any(jsonString :String?, typeReference: TypeReference<T>):T = JSON.parseObject(jsonString ?: "",typeReference)

/**
 * Unlike the other parsers, this one passes a null jsonString to fastjson unchanged.
 */
inline fun <reified T> json2Any(jsonString :String?):T = JSON.parseObject(jsonString,T::class.java)

inline fun <reified T> json2Array(jsonString :String?):MutableList<T> = JSON.parseArray(jsonString ?: "[]",T::class.java)

fun <T> json2Array(jsonString :String?, tClass: Class<T>):MutableList<T> = JSON.parseArray(jsonString ?: "[]",tClass)

/** 两个参数都不为 null 时才执行 block */
fun <T1, T2, R> safeLet(p1: T1?, p2: T2?, block: (T1, T2) -> R?): R? = if (p1 != null && p2 != null) block(p1, p2) else null

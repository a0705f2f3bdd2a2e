/*
 * Two string helpers: comma joining and length-capped truncation.
 */
package com.android.jcycgj.util

object StringUtil {

    /**
     * 用英文逗号拼接，如 [1,2,3] -> "1,2,3"
     */
    fun combineListToStringWithComma(list: List<String>): String {
        return list.joinToString(",")
    }

    /**
     * 超过maxLength时截断并以"…"结尾
     */
    fun ellipsizeString(s: String, maxLength: Int): String {
        // "abcdef" with 4 gives "abcd…", which is five characters; a negative maxLength makes
        // substring throw.
        return if (s.length > maxLength) s.substring(0, maxLength) + "…" else s
    }
}

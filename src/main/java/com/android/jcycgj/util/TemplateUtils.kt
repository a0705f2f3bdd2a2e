/*
 * Maps a print template accuracy value to a float factor: 300 gives 11.81, and 203 and every other
 * value give 8.
 */
package com.android.jcycgj.util

/**
 * <pre>
 *     desc   : 打印模板精度工具类
 * <pre/>
 */
object TemplateUtils {

    fun getAccuracyByAccuracyName(accuracyName: Int): Float {
        return when (accuracyName) {
            203 -> 8f
            300 -> 11.81f
            else -> 8f
        }
    }
}

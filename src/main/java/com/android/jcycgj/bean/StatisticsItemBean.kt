/*
 * Chart row data that extends TobaccoBean, with both colors parsed from the same hex string by
 * default.
 */
package com.android.jcycgj.bean

import android.graphics.Color

data class StatisticsItemBean(
        var numberColor: Int = Color.parseColor("#5FBDB0"),
        var progressColorValue: Int = Color.parseColor("#5FBDB0"),
        var percentage: String = ""
) : TobaccoBean()

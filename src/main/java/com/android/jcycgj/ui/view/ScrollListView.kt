/*
 * Replaces the height spec with a huge AT_MOST limit, so the list measures to the sum of its row
 * heights.
 */
package com.android.jcycgj.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ListView

/**
 * 展开全部行的ListView，用于嵌套在可滚动的列表中
 */
class ScrollListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ListView(context, attrs, defStyleAttr) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // MAX_VALUE shr 2 is the largest size that fits beside the mode bits of a measure spec.
        val expandSpec = MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, MeasureSpec.AT_MOST)
        super.onMeasure(widthMeasureSpec, expandSpec)
    }
}

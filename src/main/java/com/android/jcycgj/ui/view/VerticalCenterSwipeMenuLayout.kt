/*
 * Lets the swipe-menu library lay out its children first, then shifts each child down by half the
 * spare height so it sits vertically centred.
 */
package com.android.jcycgj.ui.view

import android.content.Context
import android.util.AttributeSet

import androidx.core.view.children

import com.mcxtzhang.swipemenulib.SwipeMenuLayout

class VerticalCenterSwipeMenuLayout : SwipeMenuLayout {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * 将子View垂直居中对齐
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)

        // Example: parent 100 px tall and child 60 px tall gives a 20 px shift added to both
        // edges. The shift is added to the top set by super.
        children.forEach { child ->
            val topMargin = (height - child.height) / 2
            child.top += topMargin
            child.bottom += topMargin
        }
    }

}

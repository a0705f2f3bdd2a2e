package com.android.jcycgj.ui.view.resize

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

/**
 * RelativeLayout that reports its size changes (e.g. the soft keyboard showing or hiding).
 */
class ResizeRelativeLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    var onResizeListener: ((w: Int, h: Int, oldw: Int, oldh: Int) -> Unit)? = null

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        onResizeListener?.invoke(w, h, oldw, oldh)
    }
}

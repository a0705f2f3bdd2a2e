/*
 * Text view with a fixed white, 15 sp look and a 4 dp gap before a start-side icon. All three
 * constructors run the same init, so the view looks the same from code or from XML.
 */
package com.android.jcycgj.ui.view

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.obvavo.watermelon.util.dip2px

class CustomDrawableText : AppCompatTextView {
    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        init()
    }

    fun init() {
        compoundDrawablePadding = dip2px(4)
        setTextColor(ContextCompat.getColor(context, android.R.color.white))
        textSize = 15F
    }

    /**
     * Puts the drawable at the start edge at its intrinsic size. Passing 0 for the other sides
     * clears any icon there.
     */
    fun setDrawableResourceIdStart(resourceId: Int) {
        setCompoundDrawablesRelativeWithIntrinsicBounds(resourceId, 0, 0, 0)
    }
}

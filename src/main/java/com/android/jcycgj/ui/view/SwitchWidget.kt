/*
 * Draws a two-option segmented switch in which exactly one of two checked text views is selected.
 * The layout is inflated into this widget, the default selection comes from a styled attribute,
 * and switch_ applies it. Selecting an option checks it, unchecks the other, and swaps solid and
 * stroke backgrounds on the left and right corners.
 */
package com.android.jcycgj.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatCheckedTextView
import com.android.jcycgj.R

@Suppress("PrivatePropertyName")
class SwitchWidget : LinearLayout {

    private var mOptionsView1: AppCompatCheckedTextView? = null
    private var mOptionsView2: AppCompatCheckedTextView? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(attrs)
    }

    fun init(attrs: AttributeSet?) {
        // With attachToRoot true the returned view is this widget, so the lookups below search the
        // inflated children.
        val templateView = LayoutInflater.from(context).inflate(R.layout.widget_copies_choose_type_switch, this, true)
        mOptionsView1 = templateView.findViewById(R.id.tvOptions1)
        mOptionsView2 = templateView.findViewById(R.id.tvOptions2)

        // attrs is null when the one-argument constructor is used; the array then holds no values
        // and getInteger falls back to 1.
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.SwitchWidget)
        attributes?.let {
            // The default 1 selects the first option.
            val defaultType = attributes.getInteger(0, 1)
            switch_(defaultType)
            it.recycle()
        }
    }


    /**
     * Position 1 selects the first option; every other value, for example 0 or 2, selects the
     * second. If an id is missing from the layout, the ?. calls skip that view.
     */
    fun switch_(position: Int) {
        when (position) {
            1 -> {
                mOptionsView1?.isChecked = true
                mOptionsView2?.isChecked = false
                mOptionsView1?.setBackgroundResource(R.drawable.shape_left_corner_white_solid)
                mOptionsView2?.setBackgroundResource(R.drawable.shape_right_corner_white_stroke)
            }
            else -> {
                mOptionsView1?.isChecked = false
                mOptionsView2?.isChecked = true
                mOptionsView1?.setBackgroundResource(R.drawable.shape_left_corner_white_stroke)
                mOptionsView2?.setBackgroundResource(R.drawable.shape_right_corner_white_solid)
            }
        }


    }

}

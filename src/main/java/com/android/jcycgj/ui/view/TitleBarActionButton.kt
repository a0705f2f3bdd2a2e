/*
 * A TextView used as a title-bar action, styled either as white text with a leading icon or as
 * green text on a half-round background with dp-based padding. Kotlin runs the property
 * initializers and the init block first, then the four-argument constructor body stores text,
 * drawable and style and calls initViews again; only that second call sees a style.
 */
package com.android.jcycgj.ui.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.TextView

import com.android.jcycgj.R
import com.luck.picture.lib.tools.ScreenUtils

class TitleBarActionButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : TextView(
    context, attrs, defStyleAttr
) {
    private var mButtonText: String?
    private var mButtonDrawable: Drawable? = null
    private var mButtonStyle: ButtonStyle? = null
    /**
     * Its body runs after init, so the default padding dp values are already set when initViews
     * reads them here.
     */
    constructor(
        context: Context, buttonText: String?, buttonDrawable: Drawable?, buttonStyle: ButtonStyle
    ) : this(
        context, null, 0
    ) {
        mButtonText = buttonText
        mButtonDrawable = buttonDrawable
        mButtonStyle = buttonStyle
        initViews(context)
    }

    private var mHorizontalPadding = 0
    private var mVerticalPadding = 0
    private var mDefaultHorizontalPaddingDp: Float
    private var mDefaultVerticalPaddingDp: Float
    private fun initViews(context: Context) {
        // An empty string still passes this check and gets the 15 sp size; only null skips it.
        if (null != mButtonText) {
            text = mButtonText
            textSize = 15f
        }
        mButtonStyle?.let { style ->
            when (style) {
                ButtonStyle.TextWithIcon -> {
                    setCompoundDrawablesRelativeWithIntrinsicBounds(
                        mButtonDrawable, null, null, null
                    )
                    compoundDrawablePadding = ScreenUtils.dip2px(context, 4f)
                    setTextColor(context.resources.getColor(R.color.white))
                }
                ButtonStyle.HalfRound -> {
                    // A passed drawable replaces the default half-round shape; with none, the
                    // white shape stays.
                    background = context.getDrawable(R.drawable.shape_half_round_solid_white)
                    mButtonDrawable?.let {
                        background = it
                    }
                    // With the init defaults this pads 10 dp left and right and 2 dp top and
                    // bottom.
                    mHorizontalPadding = ScreenUtils.dip2px(context, mDefaultHorizontalPaddingDp)
                    mVerticalPadding = ScreenUtils.dip2px(context, mDefaultVerticalPaddingDp)
                    setPadding(
                        mHorizontalPadding, mVerticalPadding, mHorizontalPadding, mVerticalPadding
                    )
                    setTextColor(context.resources.getColor(R.color.green_button))
                }
            }
        }
    }

    enum class ButtonStyle {
        TextWithIcon, HalfRound
    }

    /**
     * mButtonStyle is still null here, so this initViews call applies no style. The dp defaults
     * must be assigned in this block for the later call to use them.
     */
    init {
        initViews(context)
        mButtonText = ""
        // 以控件的dp值为标准
        mDefaultHorizontalPaddingDp = 10f
        mDefaultVerticalPaddingDp = 2f
    }
}

/*
 * Checked text view that shows one label when unchecked and another when checked. The constructor
 * reads both labels from custom attributes, shows the unchecked one at once, and every later
 * setChecked call swaps between the two.
 */
package com.android.jcycgj.ui.view

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatCheckedTextView

import com.android.jcycgj.R

class CustomCheckTextView(context: Context, attrs: AttributeSet) :
    AppCompatCheckedTextView(context, attrs) {

    private var textSelected: String = ""
    private var text: String = ""

    init {
        init(context, attrs)
    }

    /**
     * Each label may be given as a string resource or as a literal string. A resource id of -1
     * means no reference, so the raw string is read instead, and a missing attribute leaves the
     * label as "". Both reads have to finish before the typed array is recycled.
     */
    fun init(context: Context, attrs: AttributeSet?) {
        attrs?.let {
            val typedArray =
                context.obtainStyledAttributes(it, R.styleable.CustomCheckedTextView)
            typedArray?.let {
                val textResId = typedArray.getResourceId(
                    R.styleable.CustomCheckedTextView_custom_checked_text,
                    -1
                )

                text = if (textResId == -1) typedArray.getString(
                    R.styleable.CustomCheckedTextView_custom_checked_text
                ) ?: "" else context.getString(textResId)

                val textSelectedResId = typedArray.getResourceId(
                    R.styleable.CustomCheckedTextView_custom_checked_text_selected,
                    -1
                )


                textSelected = if (textSelectedResId == -1) typedArray.getString(
                    R.styleable.CustomCheckedTextView_custom_checked_text_selected
                ) ?: "" else context.getString(textSelectedResId)
                typedArray.recycle()
            }
        }
        // Shows the unchecked label even when no attributes were passed, in which case it is "".
        setText(text)
    }

    override fun setChecked(checked: Boolean) {
        super.setChecked(checked)
        // Calls super first so the checked state is updated before the label is swapped.
        if (checked) setText(textSelected) else setText(text)
    }
}

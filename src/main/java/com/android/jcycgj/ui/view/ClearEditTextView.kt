/*
 * Keeps a right compound drawable in step with focus and text, clears the text when a tap lands on
 * that drawable, and calls a listener when focus leaves while text is present.
 */
package com.android.jcycgj.ui.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import com.android.jcycgj.R

/**
 * EditText showing a clear icon on the right while it holds text; tapping the icon empties it.
 * Reports its text when it loses focus with non-empty text.
 */
class ClearEditTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    /**
     * Bounds are set here because setCompoundDrawables uses the drawable's own bounds. It is
     * declared above init, so it is already set when init runs.
     */
    private val mClearDrawable: Drawable? = ContextCompat.getDrawable(context, R.drawable.ic_login_clear)?.apply {
        setBounds(0, 0, intrinsicWidth, intrinsicHeight)
    }
    private var mTextNotEmptyFocusChangedListener: TextNotEmptyFocusChangedListener? = null

    init {
        updateClearIcon()
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                updateClearIcon()
            }
        })
        // Calling setOnFocusChangeListener again elsewhere replaces this listener, which ends both
        // the icon update on focus and the report.
        setOnFocusChangeListener { _, hasFocus ->
            updateClearIcon()
            val content = text ?: ""
            if (!hasFocus && content.isNotEmpty()) {
                mTextNotEmptyFocusChangedListener?.onTextNotEmptyFocusChanged(content)
            }
        }
    }

    private fun updateClearIcon() {
        val drawables = compoundDrawables
        val showClear = isFocused && !text.isNullOrEmpty()
        setCompoundDrawables(drawables[0], drawables[1], if (showClear) mClearDrawable else null, drawables[3])
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The hit area is the band between the right padding and the total right padding. With
        // width 300, paddingRight 20 and totalPaddingRight 70, an up event at x between 230 and
        // 280 clears the text and is consumed; setText triggers afterTextChanged, which hides the
        // icon.
        if (event.action == MotionEvent.ACTION_UP && compoundDrawables[2] != null
            && event.x > width - totalPaddingRight && event.x < width - paddingRight) {
            setText("")
            return true
        }
        return super.onTouchEvent(event)
    }

    fun setTextNotEmptyFocusChangedListener(listener: TextNotEmptyFocusChangedListener): ClearEditTextView {
        mTextNotEmptyFocusChangedListener = listener
        return this
    }

    interface TextNotEmptyFocusChangedListener {
        fun onTextNotEmptyFocusChanged(string: CharSequence)
    }
}

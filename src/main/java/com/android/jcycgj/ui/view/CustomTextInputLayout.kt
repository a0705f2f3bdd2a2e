/*
 * TextInputLayout that shows "value empty" and "value invalid" errors using messages taken from
 * custom attributes. It hooks onto its edit text lazily, on the first size change, because the
 * child exists by then. After that, a watcher clears a pending empty-value error as soon as text
 * is typed, and it passes every change to an optional listener. A focus listener runs a callback
 * when the layout loses focus while holding text. Callers run checks through isValueNullable or
 * setError, and these record the error type that the watcher later tests.
 */
package com.android.jcycgj.ui.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout

import com.android.jcycgj.R
import com.google.android.material.textfield.TextInputLayout

class CustomTextInputLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :TextInputLayout(context, attrs, defStyleAttr){

    val TAG = "CustomTextInputLayout"

    var valueNullSuggestion: String = ""
    var valueInvalidSuggestion: String = ""

    var textInputEditText: EditText? = null

    /**
     * Holds one of the TYPE_ values. clearError does not reset it.
     */
    var currentErrorType = 0

    var mTextChangedListener: TextChangedListener? = null

    var mOnTextNotEmptyFocusChanged: (() -> Unit)? = null

    companion object {
        /**
         * 默认
         */
        const val TYPE_DEFAULT = 0
        /**
         * 值为空
         */
        const val TYPE_NULL = 1
        /**
         * 值无效
         */
        const val TYPE_INVALID = 2
    }

    init {
        init(context, attrs, defStyleAttr)
    }

    fun setTextChangedListener(textChangedListener: TextChangedListener) {
        mTextChangedListener = textChangedListener
    }

    fun removeTextChangedListener() {
        mTextChangedListener = null
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        initInputEditText()
    }

    /**
     * Runs only while textInputEditText is null, so repeated size changes add the watcher only
     * once. It expects the first child to be a FrameLayout, and the cast throws otherwise.
     */
    private fun initInputEditText() {
        if (textInputEditText == null) {
            if (childCount > 0) {
                val frameLayout = getChildAt(0) as FrameLayout
                Log.e(TAG, "init child count" + frameLayout.childCount)
                if (frameLayout.childCount > 0) {
                    // Material 1.4 puts a placeholder view first in the frame: take the edit text it registered.
                    val editText = this.editText
                    textInputEditText = editText
                    textInputEditText?.addTextChangedListener(object : TextWatcher {
                        override fun beforeTextChanged(
                            s: CharSequence?, start: Int, count: Int,
                            after: Int
                        ) {
                        }

                        override fun onTextChanged(
                            s: CharSequence?, start: Int, before: Int,
                            count: Int
                        ) {
                        }

                        // Only an empty-value error clears itself on input. An invalid-value error
                        // stays until the caller clears it. The listener receives the full text
                        // after every change, whether or not an error is showing.
                        override fun afterTextChanged(s: Editable?) {
                            s?.let {
                                if (currentErrorType == TYPE_NULL && s.toString().isNotEmpty()) {
                                    clearError()
                                }
                                mTextChangedListener?.onTextChanged(s.toString())
                            }
                        }

                    })
                }
            } else {
                Log.e(TAG, "dont have a child !")
            }
        }
    }

    private fun init(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) {
        // The messages are read by raw styleable index, so the indexes follow the attribute order
        // in the CustomTextInputLayout declaration. A value of -1 means the attribute is absent,
        // and the message then stays "".
        var typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomTextInputLayout)
        val valueNull = typedArray.getResourceId(1,-1)
        val valueInvalid = typedArray.getResourceId(0,-1)
        typedArray.recycle()

        if (valueNull != -1) {
            valueNullSuggestion = context.getString(valueNull)
        }

        if (valueInvalid != -1) {
            valueInvalidSuggestion = context.getString(valueInvalid)
        }

        setOnFocusChangeListener(object : OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                // Fires only on losing focus, and only when the edit text holds at least one
                // character.
                if (!hasFocus) {
                    textInputEditText?.text?.let {
                        if (it.isNotEmpty()) {
                            mOnTextNotEmptyFocusChanged?.invoke()
                        }
                    }
                }
            }

        })

    }

    /**
     * Has a side effect: when the text is empty, it shows the empty-value error and returns true.
     * Otherwise it returns false and leaves any current error in place.
     */
    val isValueNullable : Boolean get() {
        if (textInputEditText?.text.toString().isNotEmpty()) {
            return false
        } else {
            setError(TYPE_NULL,valueNullSuggestion)
        }
        return true
    }

    val inputValue : String get() {
        // Returns "" until the edit text has been hooked up on the first size change.
        return textInputEditText?.text?.toString() ?: ""
    }

    fun setError(type: Int, errorMessage: String) {
        currentErrorType = type
        isErrorEnabled = true
        error = errorMessage
    }

    /**
     * Shows the stored message for the type. If that message is empty, or the type is neither
     * TYPE_NULL nor TYPE_INVALID, only the type is recorded and nothing is displayed.
     */
    fun setError(type: Int) {
        currentErrorType = type
        when(type) {
            TYPE_NULL -> {
                if (valueNullSuggestion.isNotEmpty()) setError(type, valueNullSuggestion)
            }
            TYPE_INVALID -> {
                if (valueInvalidSuggestion.isNotEmpty()) setError(type, valueInvalidSuggestion)
            }
            else -> {
                currentErrorType = type
            }
        }
    }

    fun clearError() {
        isErrorEnabled = false
        error = null
    }

    /**
     * Calling it with no argument removes the callback.
     */
    fun setOnTextNotEmptyFocusChanged(onTextNotEmptyFocusChanged: (() -> Unit)? = null) {
        mOnTextNotEmptyFocusChanged = onTextNotEmptyFocusChanged
    }

    /**
     * Receives the whole current text after each edit.
     */
    interface TextChangedListener {
        fun onTextChanged(valueChanged: String)
    }
}

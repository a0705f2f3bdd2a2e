package com.android.jcycgj.ui.view

import android.content.Context
import android.text.InputFilter
import android.text.InputType
import android.util.AttributeSet
import android.widget.EditText
import com.android.jcycgj.R
import com.android.jcycgj.util.RegUtils
import com.jakewharton.rxbinding3.widget.textChanges
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo

class LimitEditText @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.editTextStyle
) : EditText(context, attrs, defStyleAttr) {

    private var maxLimit = 200
    private var minLimit = 1
    private var overLimitListener: OverLimitListener? = null
    val textValue: String
        get() = this.text.toString()

    init {
        initViews(context, attrs, defStyleAttr)
    }

    /**
     * Attributes are read by index, so 0 and 1 must match the attribute order in
     * R.styleable.LimitEditText; 200 and 1 apply when unset.
     */
    private fun initViews(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        attrs?.let {
            val attributes = context.obtainStyledAttributes(it, R.styleable.LimitEditText)
            maxLimit = attributes.getInteger(0, 200)
            minLimit = attributes.getInteger(1, 1)
            attributes.recycle()
        }

        inputType = InputType.TYPE_CLASS_NUMBER
        // Only numeric input is accepted
        filters = arrayOf(
                InputFilter { source, _, _, _, _, _ ->
                    if (!RegUtils.isNum(source.toString())) {
                        ""
                    } else {
                        // Returning null keeps the inserted chunk; "" drops all of it when
                        // RegUtils.isNum rejects it.
                        null
                    }
                }
        )
        // Clamp the entered value to [minLimit, maxLimit]
        textChanges()
                .skipInitialValue()
                .filter { it.isNotEmpty() }
                .subscribe {
                    // setText re-emits a change. The clamped value lies in range, so the second
                    // pass matches no branch; this holds only while minLimit <= maxLimit.
                    // Digit strings too long for a Long are treated as above the maximum.
                    val value = it.toString().toLongOrNull() ?: Long.MAX_VALUE
                    // A value shorter than the minimum's digits is still being typed, so it is not
                    // raised yet.
                    when {
                        value < minLimit && it.length >= minLimit.toString().length -> {
                            setText(minLimit.toString())
                            // setText moves the cursor to the start, so it is put back at the end.
                            setSelectionToEnd()
                            overLimitListener?.onLessThanMin()
                        }

                        value > maxLimit -> {
                            setText(maxLimit.toString())
                            setSelectionToEnd()
                            overLimitListener?.onMoreThanMax()
                        }
                    }
                }
                .addTo(CompositeDisposable())
        setSelectionToEnd()
    }


    private fun setSelectionToEnd() {
        setSelection(this.text.toString().length)
    }

    /**
     * Only later edits are clamped against the new range; the current text is not rechecked.
     */
    fun setLimitRange(minLimit: Int, maxLimit: Int): LimitEditText {
        this.minLimit = minLimit
        this.maxLimit = maxLimit
        return this
    }

    interface OverLimitListener {
        fun onMoreThanMax()
        fun onLessThanMin()
    }

    fun setOverLimitListener(overLimitListener: OverLimitListener): LimitEditText {
        this.overLimitListener = overLimitListener
        return this
    }
}

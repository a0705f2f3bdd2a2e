/*
 * An abstract form row that inflates a subclass layout, reads the BaseEditItem styleable
 * attributes, then wires a label, a value view and an optional option icon. Subclasses supply the
 * layout, the view ids and a default mode. init reads the attributes, initViews binds the views by
 * mode, and initInputFilter appends input filters by inputMode, in that order. Click and
 * text-change callbacks live in fields that callers set and clear, and the view listeners read
 * those fields at event time.
 */
package com.android.jcycgj.ui.view.form

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.android.jcycgj.R
import com.android.jcycgj.util.RegUtils

abstract class BaseEditItem : LinearLayout {
    private var itemLabelTextView: TextView? = null
    private var itemEditTextView: TextView? = null
    private var optionView: ImageView? = null
    private var isRequired = false
    /**
     * -1 means no length limit; only positive values add a LengthFilter.
     */
    private var maxLength = -1
    private var mode = 0
    private var inputMode = 0
    private var title = ""
    /**
     * Stays null if there is no context to read attributes from; -1 means the attribute is absent.
     */
    private var drawableEndResourceId: Int? = null
    private var isEncryption: Boolean? = null
    private var hintText: String? = ""
    private var defaultValue = ""
    /**
     * -1 leaves the edit view's own gravity untouched.
     */
    private var textGravity = -1

    private var mEditAreaClickListener: EditAreaClickListener? = null
    interface EditAreaClickListener {
        fun onClick()
    }


    interface EditTextChangeListener {
        fun onChange(text: CharSequence)
    }

    private var editTextChangeListener: EditTextChangeListener? = null

    /**
     * init calls the abstract getters before a subclass's own properties are initialised, so
     * overrides must return constants rather than subclass fields.
     */
    @JvmOverloads
    constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context, attrs, defStyleAttr
    ) {
        init(context, attrs, defStyleAttr)
    }

    /**
     * The layout is added before initViews, whose findViewById lookups need it. Attributes are
     * read by raw index, so these indices must match the order of the BaseEditItem styleable.
     */
    fun init(context: Context?, attrs: AttributeSet?, defStyleAttr: Int = 0) {
        addView(LayoutInflater.from(context).inflate(setLayoutResourceId(), this, false))
        context?.let {
            val attributeArray = context.obtainStyledAttributes(attrs, R.styleable.BaseEditItem)
            attributeArray?.let {
                // Only a positive mode attribute counts. 0 or an absent attribute falls back to
                // getMode(), so XML can switch a row to select or option mode but cannot force
                // edit-only.
                mode = if (attributeArray.getInt(6, -1) > 0)
                    attributeArray.getInt(6, -1)
                else
                    getMode()
                inputMode =
                    attributeArray.getInt(2, 0)
                isRequired = attributeArray.getBoolean(
                    4, false
                )
                maxLength =
                    attributeArray.getInt(5, -1)
                val labelTitleId =
                    attributeArray.getResourceId(8, -1)
                // A resource id is preferred. Otherwise the raw string is used, and an absent
                // attribute gives "", which later skips setting the label.
                title = if (labelTitleId > 0) {
                    context.getString(labelTitleId)
                } else {
                    attributeArray.getString(8) ?: ""
                }
                drawableEndResourceId = attributeArray.getResourceId(
                    7, -1
                )
                isEncryption =
                    attributeArray.getBoolean(3, false)
                val hintId =
                    attributeArray.getResourceId(1, -1)
                // hintText ends up null when neither a resource nor a string is given.
                hintText = if (hintId > 0) context.getString(hintId)
                else
                    attributeArray.getString(1)

                val gravityValue = attributeArray.getInt(0, -1)
                if (gravityValue > 0) {
                    textGravity = gravityValue
                }
                attributeArray.recycle()
            }
        }
        // Filters are added after initViews because they need itemEditTextView to be bound.
        initViews()
        initInputFilter()
    }

    private fun initViews() {
        // A subclass returning 0 or less has no label view, so the title and required mark are
        // never shown.
        if (getItemLabelTextViewId() > 0) {
            itemLabelTextView = findViewById(getItemLabelTextViewId())
        }
        itemEditTextView = findViewById(getItemEditTextViewId())
        var drawableEnd: Drawable? = null
        drawableEndResourceId?.let {
            if (it != -1) {
                drawableEnd = context.getDrawable(it)
            }
        }

        when (mode) {
            // Select mode shows ic_next_grey unless a custom drawable was given. It makes the
            // value area a click target and uses getEditHint as the hint.
            MODE_SELECT_ONLY -> {
                drawableEndResourceId?.let {
                    if (it == -1) {
                        drawableEnd = context.getDrawable(R.drawable.ic_next_grey)
                    }
                    drawableEnd?.let { drawable -> setDrawableEnd(drawable) }
                }
                itemEditTextView?.hint = getEditHint()
                itemEditTextView?.setOnClickListener { mEditAreaClickListener?.onClick() }
            }
            // Here the end drawable goes on a separate option view instead of the edit text, so
            // subclasses using this mode must override getOptionViewId.
            MODE_EDIT_AND_EXTRA_OPTION -> {
                optionView = findViewById(getOptionViewId())
                optionView?.setImageDrawable(drawableEnd)
                optionView?.setOnClickListener { mEditAreaClickListener?.onClick() }
            }
            else -> {
                drawableEnd?.let { setDrawableEnd(it) }
            }
        }
        if (null != itemLabelTextView && title.isNotEmpty()) {
            setLabelTitle(title, isRequired)
        }
        isEncryption?.let { if (it) itemEditTextView?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD }
        // In select mode a null hint keeps the getEditHint text set above. Other modes always call
        // setHint, so a null hint clears any hint the layout had.
        if (hintText != null || mode != MODE_SELECT_ONLY) setHint(hintText)
        if (textGravity > 0) {
            itemEditTextView?.gravity = textGravity
        }

        // The watcher reads editTextChangeListener at each change, so a listener set later still
        // fires. Programmatic setValue triggers it too.
        itemEditTextView?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                editTextChangeListener?.onChange(s.toString())
            }

        })
    }

    private fun initInputFilter() {
        itemEditTextView?.let { editText ->
            val filters = editText.filters.toMutableList()
            // This limit stacks with the 11-character phone limit below, so the smaller one wins.
            if (maxLength > 0) {
                // add max length filter
                filters.add(InputFilter.LengthFilter(maxLength))
            }
            when (inputMode) {
                INPUT_MODEL_WITH_LETTER_AND_NUMBER -> {
                    // 添加非数字字母过滤
                    filters.add(object : InputFilter {
                        override fun filter(
                            source: CharSequence,
                            start: Int,
                            end: Int,
                            dest: Spanned,
                            dstart: Int,
                            dend: Int
                        ): String? {
                            // Returning "" drops the whole inserted text, not only the rejected
                            // characters; null keeps it as typed.
                            return if (!RegUtils.isLetterOrNumber(source.toString())) {
                                ""
                            } else {
                                null
                            }
                        }
                    })
                }
                INPUT_MODE_FILTER_SYMBOL -> {
                    // 添加过滤非中文英文数字 过滤
                    filters.add(object : InputFilter {
                        override fun filter(
                            source: CharSequence,
                            start: Int,
                            end: Int,
                            dest: Spanned,
                            dstart: Int,
                            dend: Int
                        ): String? {
                            return if (!RegUtils.isEnglishChineseNum(source.toString())) {
                                ""
                            } else {
                                null
                            }
                        }
                    })
                }
                // Phone input caps length at 11 and accepts text only when RegUtils.isNum passes.
                INPUT_MODE_PHONE -> {
                    filters.apply {
                        add(InputFilter.LengthFilter(11))
                        add(object : InputFilter {
                            override fun filter(
                                source: CharSequence,
                                start: Int,
                                end: Int,
                                dest: Spanned,
                                dstart: Int,
                                dend: Int
                            ): String? {
                                return if (!RegUtils.isNum(source.toString())) {
                                    ""
                                } else {
                                    null
                                }
                            }
                        })
                    }
                }
                INPUT_MODE_PRICE -> {
                    // add custom filter
                    filters.add(PriceInputFilter())
                }
            }


            // The filters property is an array, so the edited list must be assigned back for the
            // additions to take effect.
            editText.filters = filters.toTypedArray()
        }
    }

    private fun setDrawableEnd(drawable: Drawable) {
        // setCompoundDrawablesRelative uses the drawable's existing bounds, so they are set to its
        // intrinsic size first, or it may draw with empty bounds.
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        itemEditTextView?.setCompoundDrawablesRelative(null, null, drawable, null)
    }

    abstract fun setLayoutResourceId(): Int
    abstract fun getItemLabelTextViewId(): Int
    abstract fun getItemEditTextViewId(): Int
    open fun getOptionViewId(): Int {
        return -1
    }

    abstract fun getMode(): Int

    /**
     * Required titles get a red "*" prefix. For example, "Name" shows as "*Name" with only index 0
     * coloured.
     */
    fun setLabelTitle(title: String, isRequired: Boolean) {
        val source = if (isRequired) {
            SpannableString("*$title").apply {
                setSpan(
                    ForegroundColorSpan(Color.RED),
                    0,
                    1,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                )
            }
        } else {
            title
        }
        itemLabelTextView?.let {
            it.text = source
        }
    }


    fun setHint(hint: String?) {
        itemEditTextView?.hint = hint
    }

    /**
     * Used only in select mode; subclasses may override it.
     */
    open fun getEditHint(): CharSequence {
        return context.getString(R.string.please_choose)
    }

    /**
     * Returns "" when the layout has no edit view.
     */
    fun getValue(): CharSequence {
        return itemEditTextView?.text ?: ""
    }

    fun setValue(value: CharSequence) {
        itemEditTextView?.text = value
    }

    fun clearValue() {
        setValue("")
    }

    /**
     * Replaces any earlier click callback. The click listeners attached in initViews forward to
     * whatever is stored here.
     */
    fun setEditAreaClickListener(editAreaClickListener: () -> Unit) {
        mEditAreaClickListener = object : EditAreaClickListener {
            override fun onClick() {
                editAreaClickListener.invoke()
            }

        }
    }

    fun removeEditAreaClickListener() {
        mEditAreaClickListener = null
    }

    fun setEditTextChangeListener(textChangeListener: (String) -> Unit) {
        editTextChangeListener = object: EditTextChangeListener {
            override fun onChange(text: CharSequence) {
                textChangeListener.invoke(text.toString())
            }

        }
    }

    fun removeEditTextChangeListener() {
        editTextChangeListener = null
    }
    /**
     * Clears both callbacks. The listeners on the views stay attached but then do nothing.
     */
    fun dispose() {
        removeEditAreaClickListener()
        removeEditTextChangeListener()
    }
    companion object {
        /**
         * Mode values checked in initViews; any other value gets the plain edit behaviour.
         */
        const val MODE_EDIT_ONLY = 0
        const val MODE_SELECT_ONLY = 1
        const val MODE_EDIT_AND_EXTRA_OPTION = 2

        /**
         * No case in initInputFilter matches this value, so only the maxLength filter can apply.
         */
        const val INPUT_MODE_NO_FILTER = 0
        const val INPUT_MODEL_WITH_LETTER_AND_NUMBER = 1
        const val INPUT_MODE_FILTER_SYMBOL = 2
        const val INPUT_MODE_PHONE = 3

        const val INPUT_MODE_PRICE = 4
    }
}

/*
 * A read-only form row that inflates item_base and fills its label and value from the BaseItem
 * attributes; the value can be replaced later through setValue.
 */
package com.android.jcycgj.ui.view.form

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView

import com.android.jcycgj.R

class BaseItem : LinearLayout {
    private var valueTextView: TextView? = null

    /**
     * Every constructor funnels into the three-argument one, so init runs exactly once per
     * instance.
     */
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context, attrs, defStyleAttr)
    }

    /**
     * Without attrs the label and value keep whatever the layout defines.
     */
    fun init(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) {

        addView(LayoutInflater.from(context).inflate(R.layout.item_base, this, false))
        val labelView = findViewById<TextView>(R.id.tvLabelTitle)
        valueTextView = findViewById(R.id.tvValue)
        attrs?.let {
            val attributeArray = if (null != context) context.obtainStyledAttributes(
                attrs,
                R.styleable.BaseItem
            ) else null
            attributeArray?.let {
                val labelTitleId =
                    attributeArray.getResourceId(0, -1)
                // -1 means the attribute is a plain string or absent. getString returns null when
                // it is absent, which leaves the label empty.
                if (labelTitleId == -1) {
                    labelView.text = attributeArray.getString(0)
                } else {
                    labelView.setText(labelTitleId)
                }

                val valueId =
                    attributeArray.getResourceId(1, -1)
                // Same rule as the label: a resource id is used when present, otherwise the raw
                // string, possibly null.
                if (valueId == -1) {
                    valueTextView?.text = attributeArray.getString(1)
                } else {
                    valueTextView?.setText(valueId)
                }
                attributeArray.recycle()
            }
        }
    }

    fun setValue(value: String) {
        valueTextView?.text = value
    }
}

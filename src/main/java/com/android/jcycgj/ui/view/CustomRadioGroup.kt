/*
 * At inflate it walks its whole subtree and gives each RadioButton found its own checked listener,
 * tracking the checked id itself so that nested buttons act as one group.
 */
package com.android.jcycgj.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup

/**
 * A RadioGroup whose radio buttons may sit inside child layouts: a button checked anywhere
 * below the group unchecks the others and reports its id to the OnCheckedChangeListener.
 */
class CustomRadioGroup @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RadioGroup(context, attrs) {
    private var listener: OnCheckedChangeListener? = null
    private var checkedId = View.NO_ID

    /**
     * The listener is kept here and never passed to the superclass, so only this class's tracking
     * fires it.
     */
    override fun setOnCheckedChangeListener(listener: OnCheckedChangeListener?) {
        this.listener = listener
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        bind(this)
    }

    private fun bind(view: View) {
        if (view is RadioButton) {
            // If several buttons start checked, the last one visited wins.
            if (view.isChecked) checkedId = view.id
            view.setOnCheckedChangeListener { button, isChecked ->
                if (isChecked && button.id != checkedId) {
                    val old = checkedId
                    checkedId = button.id
                    // Unchecking the old button re-enters its listener with isChecked false, which
                    // the guard ignores. Buttons added after inflation are not bound.
                    if (old != View.NO_ID) findViewById<RadioButton>(old)?.isChecked = false
                    listener?.onCheckedChanged(this, checkedId)
                }
            }
        } else if (view is ViewGroup) {
            for (i in 0 until view.childCount) bind(view.getChildAt(i))
        }
    }

    override fun getCheckedRadioButtonId(): Int = checkedId
}

/*
 * On click, selects the whole label count text, so the next keystroke replaces it.
 */
package com.android.jcycgj.util

import android.view.View
import android.widget.EditText

class LabelApplySelectAllListener(private val etLabelApplyNumber: EditText) : View.OnClickListener {
    override fun onClick(v: View?) {
        etLabelApplyNumber.setSelection(0 , etLabelApplyNumber.text.length)
    }

}

/*
 * Empties the price field in place; the dialog stays open and no callback runs.
 */
package com.android.jcycgj.util

import android.view.View
import android.widget.EditText

internal class EditPriceClearClickListener(private val etPrice: EditText) : View.OnClickListener {
    override fun onClick(v: View?) {
        etPrice.text.clear()
    }
}

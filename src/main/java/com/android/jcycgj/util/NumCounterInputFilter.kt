/*
 * Accepts an insertion only when RegUtils.isNum approves its whole text; otherwise it returns an
 * empty string, which drops the entire insertion.
 */
package com.android.jcycgj.util

import android.text.InputFilter
import android.text.Spanned

internal object NumCounterInputFilter : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        return if (RegUtils.isNum(source.toString())) {
            source
        } else {
            ""
        }
    }
}

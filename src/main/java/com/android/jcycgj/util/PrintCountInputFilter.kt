/*
 * Drops any typed or pasted chunk that RegUtils.isNum rejects by returning an empty string, while
 * null keeps the input unchanged.
 */
package com.android.jcycgj.util

import android.text.InputFilter
import android.text.Spanned

/**
 * Rejects any input that is not numeric.
 */
object PrintCountInputFilter : InputFilter {

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence? {
        if (!RegUtils.isNum(source.toString())){
            return ""
        }
        return null
    }
}

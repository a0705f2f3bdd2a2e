/*
 * Restricts price input by validating the text each edit would produce.
 */
package com.android.jcycgj.ui.view.form

import android.text.InputFilter
import android.text.Spanned

import com.android.jcycgj.util.RegUtils

class PriceInputFilter : InputFilter {
	private val MAX_PRICE = 100000000
	override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
		// returning the replaced part of dest rejects the edit
		val STR_EMPTY = dest.subSequence(dstart, dend)
		// Builds the full candidate text, because the source alone cannot show whether the result
		// stays valid.
		val resultSNum = dest.replaceRange(dstart, dend, source)
		if (RegUtils.strIsPrice2(resultSNum.toString())) {
			// A value of 100000000 or more is refused, and dest stays unchanged.
			if (resultSNum.toString().toFloat() >= MAX_PRICE) {
				return STR_EMPTY
			}
		} else {
			if (resultSNum.isNotEmpty()) {
				// If strIsPrice2 accepts "0." but not ".", then typing "." into an empty field
				// inserts "0." instead.
				val floanS0 = "0$resultSNum"
				return if (RegUtils.strIsPrice2(floanS0) && floanS0.toFloat() < MAX_PRICE) {
					"0."
				} else {
					STR_EMPTY
				}
			}
		}
		// Null keeps the typed source, including an edit that leaves the text empty.
		return null
	}
}

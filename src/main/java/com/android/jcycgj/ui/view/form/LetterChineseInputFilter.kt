/*
 * Input filter that rebuilds each inserted text from the characters RegUtils accepts as English or
 * Chinese.
 */
package com.android.jcycgj.ui.view.form

import android.text.InputFilter
import android.text.Spanned

import com.android.jcycgj.util.RegUtils

/**
 * 只允许输入字母和中文，其他字符被丢弃
 */
class LetterChineseInputFilter : InputFilter {
	override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
		val kept = StringBuilder()
		// Each character is tested on its own, so pasting "ab1中" returns "ab中".
		for (i in start until end) {
			val c = source[i].toString()
			if (RegUtils.isEnglish(c) || RegUtils.isChinese(c)) {
				kept.append(c)
			}
		}
		// null keeps the input unchanged
		return if (kept.length == end - start) null else kept
	}
}

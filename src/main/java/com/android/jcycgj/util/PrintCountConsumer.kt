/*
 * Consumes each emitted text of the copies field as an RxJava Consumer. Empty text is left alone
 * here, and PrintCountConfirmListener handles it on confirm.
 */
package com.android.jcycgj.util

import android.content.Context
import android.widget.EditText

import com.android.jcycgj.R
import com.obvavo.watermelon.util.showToast

import io.reactivex.functions.Consumer

/**
 * Keeps a non-empty copies count within 1..maxNum, resetting the field and showing a hint otherwise.
 */
class PrintCountConsumer<in T>(private val maxNum: Int, private val etCopiesNumber: EditText,
                               private val context: Context) : Consumer<CharSequence> {

    override fun accept(t: CharSequence) {
        if (t.isNotEmpty()) {
            // Example: with maxNum 99, input 120 makes the field read 99 and shows the
            // print_count_max hint followed by 99.
            if (t.toString().toInt() > maxNum) {
                etCopiesNumber.setText("$maxNum")
                etCopiesNumber.setSelection(etCopiesNumber.text.length)
                context.showToast(context.getString(R.string.print_count_max) + maxNum.toString())
            } else if (t.toString().toFloat() < 1) {
                etCopiesNumber.setText("1")
                etCopiesNumber.setSelection(etCopiesNumber.text.length)
                context.showToast(context.getString(R.string.print_count_min) + "1")
            }
        }
    }

}

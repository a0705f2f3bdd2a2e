/*
 * Receives each emitted text of the label count field as an RxJava Consumer. Unlike
 * PrintCountConsumer, it also turns an empty value into 1.
 */
package com.android.jcycgj.util

import android.content.Context
import android.widget.EditText

import com.android.jcycgj.R
import com.obvavo.watermelon.util.showToast

import io.reactivex.functions.Consumer

/**
 * Keeps the entered label count within 1..maxNum, resetting the field and showing a hint otherwise.
 */
class LabelApplyNumberConsumer<in T>(private val etLabelApplyNumber: EditText,
                                     private val context: Context, private val maxNum: Int): Consumer<CharSequence> {
    override fun accept(t: CharSequence) {
        // Empty text is treated as below the minimum: the field is refilled with 1 and the minimum
        // hint is shown.
        if (t.isEmpty()){
            etLabelApplyNumber.setText("1")
            // Puts the cursor after the rewritten value so typing continues at the end.
            etLabelApplyNumber.setSelection(etLabelApplyNumber.text.length)
            context.showToast(context.getString(R.string.print_count_min)+"1")
        }else{
            // Example: with maxNum 50, typing 75 rewrites the field to 50 and shows the
            // label_apply_max hint with 50.
            if (t.toString().toInt() > maxNum){
                etLabelApplyNumber.setText("$maxNum")
                etLabelApplyNumber.setSelection(etLabelApplyNumber.text.length)
                context.showToast(context.getString(R.string.label_apply_max, maxNum))
            }else if (t.toString().toFloat() < 1){
                etLabelApplyNumber.setText("1")
                etLabelApplyNumber.setSelection(etLabelApplyNumber.text.length)
                context.showToast(context.getString(R.string.label_apply_min, 1))
            }
        }
    }

}

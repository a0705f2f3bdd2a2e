package com.obvavo.watermelon.util

import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes

/**
 * Shows a toast; does nothing when the context is null. The extension forms are in UtilExpand.kt.
 */
fun showToast(context: Context?, msg: CharSequence?, duration: Int = Toast.LENGTH_SHORT) {
    if (context == null) return
    Toast.makeText(context, msg ?: "", duration).show()
}

fun showToast(context: Context?, @StringRes res: Int, duration: Int = Toast.LENGTH_SHORT) {
    if (context == null) return
    Toast.makeText(context, res, duration).show()
}

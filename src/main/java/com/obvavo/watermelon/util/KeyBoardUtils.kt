/*
 * Shows or hides the soft keyboard through InputMethodManager. Both do nothing when the view, its
 * context or the service is null.
 */
package com.obvavo.watermelon.util

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * 打开键盘
 */
fun openKeyboard(view: View?) {
    (view?.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.apply {
        // SHOW_FORCED asks for the keyboard to stay up until it is hidden explicitly.
        showSoftInput(view, InputMethodManager.SHOW_FORCED)
        toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
    }
}

/**
 * 关闭键盘
 */
fun closeKeyboard(view: View?) {
    (view?.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
        ?.hideSoftInputFromWindow(view?.windowToken, 0)
}

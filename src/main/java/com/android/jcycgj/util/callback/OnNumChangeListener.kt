package com.android.jcycgj.util.callback

/**
 * Receives the number chosen in the number counter dialog.
 */
interface OnNumChangeListener {
    fun onNumChangeListener(num: Int)
}

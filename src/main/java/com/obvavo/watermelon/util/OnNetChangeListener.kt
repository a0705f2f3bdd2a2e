package com.obvavo.watermelon.util

/**
 * Told when a network becomes available (true) or is lost (false).
 */
interface OnNetChangeListener {
    fun onNetChange(isNet: Boolean)
}

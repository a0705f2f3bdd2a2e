/*
 * Holds a length, a file and a volatile cancel flag that other threads can see.
 */
package com.obvavo.watermelon.util

import java.io.File

data class Disposable(
    var mContentLength: Long = 0,
    var mFile: File? = null,
    @Volatile
    var isCancel: Boolean = false
)

/*
 * Add-to-favorite response: success means code is exactly 100000, so the default -1 fails.
 */
package com.android.jcycgj.bean

class AddToFavoriteResult(
    var code: Int = -1,
    var message: String = ""
) {
    fun isSuccess(): Boolean {
        return 100000 == code
    }
}

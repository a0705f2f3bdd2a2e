/*
 * Base for permission groups that look up action codes.
 */
package com.android.jcycgj.bean.auth

import com.android.jcycgj.bean.SubAuthBean

open class BaseSubAuth(val subAuthList: List<SubAuthBean>) {

    fun isHaveThisAuth(action: String): Boolean {
        subAuthList.forEach {
            // Case-sensitive exact match, so an empty list gives false.
            if (it.code == action) {
                return true
            }
        }
        return false
    }
}

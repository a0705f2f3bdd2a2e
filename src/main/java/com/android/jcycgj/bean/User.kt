/*
 * A user's id and username, defaulting to 0 and an empty string.
 */
package com.android.jcycgj.bean

class User {
    var id: Int = 0
    var username: String = ""
}

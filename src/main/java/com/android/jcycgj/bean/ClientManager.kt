/*
 * Mutable holder of a client manager's id and username, initially empty.
 */
package com.android.jcycgj.bean

class ClientManager {
    var id: String = ""
    var username: String = ""
}

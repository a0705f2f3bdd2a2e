/*
 * Holds one message entry's type code, title and time text.
 */
package com.android.jcycgj.bean

class Message {
    var type: Int = 0
    var title: String = ""
    var time: String = ""
}

/*
 * Sends debug, error and info messages to android.util.Log, cutting any message longer than a
 * per-level limit into consecutive pieces logged in order under the same tag.
 */
package com.obvavo.watermelon.util

/**
 * Splits long messages into several log calls so logcat does not cut them off.
 */
class Log {
    companion object {
        fun d(tag: String, msg: String) {
            var mMsg = msg
            // The limit shrinks as the tag grows: tag "App" gives 1998, so a 5000-char message is
            // logged as 1998, 1998 and 1004 chars.
            val MAX_LENGTH = 2001 - tag.length
            while (mMsg.length > MAX_LENGTH) {
                android.util.Log.d(tag, mMsg.substring(0, MAX_LENGTH))
                mMsg = mMsg.substring(MAX_LENGTH)
            }
            // Logs the last remainder, or the whole message when it is short enough, so an empty
            // message still makes one call.
            android.util.Log.d(tag, mMsg)
        }

        fun e(tag: String, msg: String) {
            var mMsg = msg
            val MAX_LENGTH = 2001 - tag.length
            while (mMsg.length > MAX_LENGTH) {
                android.util.Log.e(tag, mMsg.substring(0, MAX_LENGTH))
                mMsg = mMsg.substring(MAX_LENGTH)
            }
            android.util.Log.e(tag, mMsg)
        }

        fun i(tag: String, msg: String) {
            var mMsg = msg
            // The info level allows about twice the length of d and e.
            val MAX_LENGTH = 4001 - tag.length
            while (mMsg.length > MAX_LENGTH) {
                android.util.Log.i(tag, mMsg.substring(0, MAX_LENGTH))
                mMsg = mMsg.substring(MAX_LENGTH)
            }
            android.util.Log.i(tag, mMsg)
        }
    }
}

/*
 * Feeds raw JSON reply bodies into a JCCallBack subclass and records which callback fires, to pin
 * down how the code field routes a reply. Code 100000 with a data object goes to onNext as a
 * parsed VersionBean. Any other code goes to onError with the server's code and message. Code
 * 100000 without data also goes to onError, with code -2.
 */
package com.android.jcycgj.core

import android.os.Looper
import com.android.jcycgj.bean.VersionBean
import com.android.jcycgj.net.JCCallBack
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CallBackEnvelopeTest {

    private class Recorder : JCCallBack<VersionBean>() {
        var next: VersionBean? = null
        var error: Pair<String, String>? = null
        override fun onNext(t: VersionBean) {
            next = t
        }

        override fun onError(code: String, msg: String) {
            error = code to msg
        }
    }

    private fun deliver(body: String): Recorder {
        val recorder = Recorder()
        recorder.onResult(body)
        // The main looper is idled before the recorder is read, so callbacks posted there have run
        // by then.
        shadowOf(Looper.getMainLooper()).idle()
        return recorder
    }

    @Test
    fun code100000HandsTheDataToOnNext() {
        val r = deliver("""{"code":"100000","message":"","data":{"version":"V2.0.0","download_url":"http://localhost/a.apk"}}""")
        assertEquals("V2.0.0", r.next!!.version)
        assertNull(r.error)
    }

    @Test
    fun otherCodesReachOnErrorWithTheServerMessage() {
        val r = deliver("""{"code":"400001","message":"login expired"}""")
        assertEquals("400001" to "login expired", r.error)
        assertNull(r.next)
    }

    @Test
    fun successWithoutDataIsError2() {
        assertEquals("-2", deliver("""{"code":"100000","message":""}""").error!!.first)
    }
}

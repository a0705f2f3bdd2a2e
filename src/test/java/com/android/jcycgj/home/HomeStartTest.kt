/*
 * Follows the real start from the launcher through Splash to Login with no licence agreement
 * saved. Unlike the home tests it builds its own Device, so the licence is not pre-agreed and the
 * dialog appears. startToLogin starts the device and waits up to 5 seconds for Login.
 */
package com.android.jcycgj.home

import android.widget.EditText
import com.android.jcycgj.R
import com.android.jcycgj.ui.activity.main.LoginActivity
import com.android.jcycgj.util.AppUtils
import com.obvavo.watermelon.util.putStringByPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.device.Device

/** The start job: splash → licence dialog on the first run → login, from the manifest's launcher. */
@RunWith(RobolectricTestRunner::class)
class HomeStartTest {
    private val device = Device()

    private fun startToLogin() {
        device.start()
        assertTrue(device.waitUntil({ device.top() is LoginActivity }, 5.0))
    }

    @Test
    fun firstRunAsksForConsentOnceAndPrefillsTheLastUserName() {
        // Saved before the start so that Login can prefill the user-name field from preferences.
        putStringByPreferences("username", "store01")
        startToLogin()
        assertNotNull("licence dialog", device.find(RuntimeEnvironment.getApplication().getString(R.string.home_lisence_title)))
        assertEquals("store01", (device.find("etUsername") as EditText).text.toString())

        // Agreeing saves the consent and keeps the app open.
        device.tap("tvSure")
        assertTrue(AppUtils.isUserLisenceAndPrivacyPolicyConfirmed())
        assertFalse(device.closed())

        // Finishing and starting again shows the consent persists: the second start shows no
        // dialog.
        device.top()!!.finish()
        device.settle()
        startToLogin()
        assertNull("no licence dialog once agreed", device.find("tvSure"))
    }

    @Test
    fun disagreeClosesTheApp() {
        startToLogin()
        // Disagreeing closes the app and saves no consent.
        device.tap("tvCancel")
        assertTrue(device.closed())
        assertFalse(AppUtils.isUserLisenceAndPrivacyPolicyConfirmed())
    }
}

package com.android.jcycgj.home

import android.app.Activity
import com.android.jcycgj.ui.activity.main.LoginActivity
import com.android.jcycgj.util.AppUtils
import com.android.jcycgj.util.DialogUtils
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import stubs.backend.BackendServer
import stubs.device.Device

/** Each test: a backend stand-in freshly loaded from the seed, and an app without an earlier test's static state. */
@RunWith(RobolectricTestRunner::class)
abstract class HomeTestBase {
    protected lateinit var server: BackendServer
    protected val device = Device()

    @Before
    fun startBackend() {
        DialogUtils.twoBtnDialog = null
        LoginActivity.loginFailTimes = 0
        server = BackendServer.startAsProxy()
    }

    @After
    fun stopBackend() {
        server.stop()
    }

    protected fun string(id: Int, vararg args: Any): String = RuntimeEnvironment.getApplication().getString(id, *args)

    protected fun openLogin() {
        AppUtils.setUserLisenceAndPrivacyPolicyConfirmed()
        device.start()
        waitFor(LoginActivity::class.java)
    }

    protected fun logIn(user: String, password: String) {
        assertTrue("logged in as $user: ${device.texts()}", device.login(user, password))
    }

    /** Waits until the screen is on top and laid out (views that set themselves up on their first layout are ready). */
    protected fun <T : Activity> waitFor(type: Class<T>): T {
        assertTrue("screen ${type.simpleName}, top: ${device.top()}", device.waitUntil({
            type.isInstance(device.top()) && !device.top()!!.window.decorView.isLayoutRequested }, 15.0))
        return type.cast(device.top())!!
    }

    /** Waits until the text is on screen and the screen laid out (list rows have their positions, so taps on them count). */
    protected fun waitText(text: String) {
        assertTrue("on screen: $text in ${device.texts()}", device.waitUntil({
            device.texts().contains(text) && device.top()?.window?.decorView?.isLayoutRequested == false }, 15.0))
    }

    protected fun waitToast(text: String) {
        assertTrue("toast $text, last: ${ShadowToast.getTextOfLatestToast()}",
                device.waitUntil({ text == ShadowToast.getTextOfLatestToast() }, 15.0))
    }
}

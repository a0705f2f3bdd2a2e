package com.android.jcycgj.home

import android.app.Activity
import com.android.jcycgj.AppTestBase
import com.android.jcycgj.ui.activity.main.LoginActivity
import com.android.jcycgj.util.AppUtils
import org.junit.Assert.assertTrue

/** The home area's steps on top of the shared start: the login screen, and screens waited for until laid out. */
abstract class HomeTestBase : AppTestBase() {

    protected fun openLogin() {
        AppUtils.setUserLisenceAndPrivacyPolicyConfirmed()
        device.start()
        waitFor(LoginActivity::class.java)
    }

    /** Waits until the screen is on top and laid out (views that set themselves up on their first layout are ready). */
    override fun <T : Activity> waitFor(type: Class<T>): T {
        assertTrue("screen ${type.simpleName}, top: ${device.top()}", device.waitUntil({
            type.isInstance(device.top()) && !device.top()!!.window.decorView.isLayoutRequested }, 15.0))
        return type.cast(device.top())!!
    }

    /** Waits until the text is on screen and the screen laid out (list rows have their positions, so taps on them count). */
    override fun waitText(text: String) {
        assertTrue("on screen: $text in ${device.texts()}", device.waitUntil({
            device.texts().contains(text) && device.top()?.window?.decorView?.isLayoutRequested == false }, 15.0))
    }
}

package com.android.jcycgj.home

import com.android.jcycgj.R
import com.android.jcycgj.ui.activity.main.LoginActivity
import com.android.jcycgj.ui.activity.main.MainActivity
import com.android.jcycgj.util.AppUtils
import com.obvavo.watermelon.util.getStringByPreferences
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import stubs.backend.BackendServer
import stubs.device.Device

/** Logging in through the login screen against the backend stand-in, and the checks before the request. */
@RunWith(RobolectricTestRunner::class)
class HomeLoginTest {
    companion object {
        private lateinit var server: BackendServer

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            server = BackendServer.startAsProxy()
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() {
            server.stop()
        }
    }

    private val device = Device()

    private fun openLogin() {
        AppUtils.setUserLisenceAndPrivacyPolicyConfirmed()
        device.start()
        assertTrue(device.waitUntil({ device.top() is LoginActivity }, 5.0))
    }

    private fun string(id: Int) = RuntimeEnvironment.getApplication().getString(id)

    @Test
    fun logInStoresTheSessionAndOpensMain() {
        openLogin()
        device.type("etUsername", "store01")
        device.type("etPassword", "Store1234")
        device.tap("login_check_privacy")
        device.tap("btnLogin")
        assertTrue(device.waitUntil({ device.top() is MainActivity }, 10.0))
        assertTrue(AppUtils.getLoginData().isLogin)
        assertEquals("store01", getStringByPreferences("username"))
        assertFalse(getStringByPreferences("token").isEmpty())
    }

    @Test
    fun checksComeBeforeTheRequestAndTheServerRefusesAWrongPassword() {
        openLogin()
        device.tap("btnLogin")
        assertEquals(string(R.string.user_name_cant_be_null), ShadowToast.getTextOfLatestToast())

        device.type("etUsername", "store01")
        device.type("etPassword", "short")
        device.tap("btnLogin")
        assertEquals(string(R.string.please_input_correct_length_password), ShadowToast.getTextOfLatestToast())

        device.type("etPassword", "Wrong1234")
        device.tap("btnLogin")
        assertEquals("! 登录前请阅读并同意相关协议", ShadowToast.getTextOfLatestToast())

        device.tap("login_check_privacy")
        device.tap("btnLogin")
        assertTrue(device.waitUntil({ ShadowToast.getTextOfLatestToast() == "wrong user name or password" }, 10.0))
        assertTrue(device.top() is LoginActivity)
        assertFalse(AppUtils.getLoginData().isLogin)
    }
}

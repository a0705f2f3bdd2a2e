package com.android.jcycgj.home

import com.android.jcycgj.R
import com.android.jcycgj.ui.activity.main.LoginActivity
import com.android.jcycgj.ui.activity.main.MainActivity
import com.android.jcycgj.ui.fragment.MainHomeFragment
import com.android.jcycgj.util.AppUtils
import com.obvavo.watermelon.request.HttpManager
import org.junit.AfterClass
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.backend.BackendServer
import stubs.device.Device

/** The main screen's gates: an expired trial can only close Main; a refused session (400001) goes back to the start. */
@RunWith(RobolectricTestRunner::class)
class HomeMainTest {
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

    private fun logIn(name: String, password: String) {
        AppUtils.setUserLisenceAndPrivacyPolicyConfirmed()
        device.start()
        assertTrue(device.waitUntil({ device.top() is LoginActivity }, 5.0))
        device.type("etUsername", name)
        device.type("etPassword", password)
        device.tap("login_check_privacy")
        device.tap("btnLogin")
        assertTrue(device.waitUntil({ device.top() is MainActivity }, 10.0))
    }

    @Test
    fun anExpiredTrialCanOnlyCloseMain() {
        logIn("expired01", "Expired123")
        val expired = RuntimeEnvironment.getApplication().getString(R.string.on_expires)
        assertTrue(device.waitUntil({ device.find(expired) != null }, 10.0))
        device.tap("tvSure")
        assertTrue(device.waitUntil({ device.top() !is MainActivity }, 5.0))
    }

    @Test
    fun aSessionTheServerRefusesGoesBackToLogin() {
        logIn("store01", "Store1234")
        assertTrue(device.waitUntil({ device.find("tvTrialRange") == null && device.find("rvFun") != null }, 10.0))
        HttpManager.addHead("Authorization", "expired-token")
        val home = (device.top() as MainActivity).supportFragmentManager.findFragmentByTag(MainHomeFragment::class.java.name)
        assertNotNull(home)
        (home as MainHomeFragment).getIndexAppList()
        assertTrue(device.waitUntil({ device.top() is LoginActivity }, 10.0))
        assertFalse(AppUtils.getLoginData().isLogin)
    }
}

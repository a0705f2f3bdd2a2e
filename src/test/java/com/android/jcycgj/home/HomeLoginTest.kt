/*
 * Drives the login screen through the shared device helper and checks the app's state and the
 * backend's replies together. Each test starts from openLogin, which marks the licence as agreed,
 * starts the app and waits for LoginActivity. logInHere then fills the two fields and taps the
 * button. Results are read from the activity on top, the latest toast, and the saved preferences
 * or AppUtils login data. SMS codes are read from the backend only after the app has asked for
 * one, so each code step must follow its get-code tap.
 */
package com.android.jcycgj.home

import android.content.Intent
import com.android.jcycgj.R
import com.android.jcycgj.ui.activity.main.ChangePasswordActivity
import com.android.jcycgj.ui.activity.main.CheckPhoneActivity
import com.android.jcycgj.ui.activity.main.LoginActivity
import com.android.jcycgj.ui.activity.main.MainActivity
import com.android.jcycgj.ui.activity.main.SplashActivity
import com.android.jcycgj.ui.activity.main.TrialActivity
import com.android.jcycgj.ui.view.CustomTextInputLayout
import com.android.jcycgj.util.AppUtils
import com.obvavo.watermelon.util.getStringByPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

/** The login screen's jobs against the backend stand-in: log in, reset the password by SMS, trial registration, call customer service. */
class HomeLoginTest : HomeTestBase() {

    /**
     * Fills both fields and taps login but leaves login_check_privacy alone, so a caller ticks it
     * first whenever the request should reach the server.
     */
    private fun logInHere(name: String, password: String) {
        device.type("etUsername", name)
        device.type("etPassword", password)
        device.tap("btnLogin")
    }

    @Test
    fun logInStoresTheSessionAndOpensMain() {
        openLogin()
        // Without this tick the button only shows a toast and sends nothing, as the next test
        // shows.
        device.tap("login_check_privacy")
        logInHere("store01", "Store1234")
        waitFor(MainActivity::class.java)
        // A login counts only if three things hold: Main is on top, the login data says logged in,
        // and both the user name and a non-empty token were saved.
        assertTrue(AppUtils.getLoginData().isLogin)
        assertEquals("store01", getStringByPreferences("username"))
        assertFalse(getStringByPreferences("token").isEmpty())
    }

    @Test
    fun checksComeBeforeTheRequestAndTheServerRefusesAWrongPassword() {
        openLogin()
        // With both fields empty the user-name check fires first and no request is made.
        device.tap("btnLogin")
        assertEquals(string(R.string.user_name_cant_be_null), ShadowToast.getTextOfLatestToast())

        // A five-character password is refused by the length check before any request.
        logInHere("store01", "short")
        assertEquals(string(R.string.please_input_correct_length_password), ShadowToast.getTextOfLatestToast())

        // A well-formed password still stops here because the box is unticked, so the agreement
        // check comes after the field checks and before the request.
        logInHere("store01", "Wrong1234")
        assertEquals("! 登录前请阅读并同意相关协议", ShadowToast.getTextOfLatestToast())

        // With the box ticked the same fields reach the server, which refuses them; Login stays on
        // top and no session is stored.
        device.tap("login_check_privacy")
        device.tap("btnLogin")
        waitToast("wrong user name or password")
        assertTrue(device.top() is LoginActivity)
        assertFalse(AppUtils.getLoginData().isLogin)
    }

    @Test
    fun resetThePasswordBySmsThenOnlyTheNewOneLogsIn() {
        openLogin()
        device.tap("tvForgetPassword")
        waitFor(CheckPhoneActivity::class.java)
        device.type("etPhone", "13800000002")
        device.tap("tvGetCode")
        // The code arrives asynchronously, so wait up to 10 seconds for the backend to hold one
        // for this number before typing it.
        assertTrue(device.waitUntil({ backend.lastSmsCode("13800000002") != null }, 10.0))
        device.type("etCode", backend.lastSmsCode("13800000002"))
        device.tap("btnNext")
        waitFor(ChangePasswordActivity::class.java)
        device.type("etNew", "Fresh5678")
        device.type("etConfirm", "Fresh5678")
        device.tap("btnSubmit")
        // Submitting the new password returns to Login rather than logging in.
        waitFor(LoginActivity::class.java)

        device.tap("login_check_privacy")
        // The old password is now refused and only the new one opens Main.
        logInHere("store01", "Store1234")
        waitToast("wrong user name or password")
        logInHere("store01", "Fresh5678")
        waitFor(MainActivity::class.java)
    }

    @Test
    fun trialRegistrationMakesAnAccountThatLogsIn() {
        // A number that is not yet registered, unlike 13800000002, which the form test shows the
        // server refuses.
        val phone = "13900000009"
        openLogin()
        device.tap("tvTrial")
        waitFor(TrialActivity::class.java)
        device.tap(string(R.string.cancel)) // the location question over the form
        (device.find("tILCompanyName") as CustomTextInputLayout).editText!!.setText("试用烟酒店")
        device.type("tvPhoneNumber", phone)
        device.tap("tvGetValidateCode")
        assertTrue(device.waitUntil({ backend.lastSmsCode(phone) != null }, 10.0))
        device.type("tvValidateCode", backend.lastSmsCode(phone))
        device.type("tvPassword", "Trial5678")
        device.type("tvConfirmPassword", "Trial5678")
        // tvToTrail submits the form, and a successful registration goes straight to Main.
        device.tap("tvToTrail")
        waitFor(MainActivity::class.java)
        // A newly registered trial shows 7 days left.
        waitText(string(R.string.trial_days_left, "7"))

        // Log out from My, then the new account logs in through the login screen.
        device.tap("rbFunMy")
        // Logging out needs tvExit and then the tvSure confirmation, and the app passes through
        // Splash before Login.
        device.tap("tvExit")
        device.tap("tvSure")
        waitFor(SplashActivity::class.java)
        waitFor(LoginActivity::class.java)
        device.tap("login_check_privacy")
        logInHere(phone, "Trial5678")
        waitFor(MainActivity::class.java)
        // The stored account equals the phone number, so the phone serves as the user name.
        assertEquals(phone, AppUtils.getLoginData().account)
    }

    @Test
    fun trialFormChecksComeBeforeTheServer() {
        openLogin()
        device.tap("tvTrial")
        val trial = waitFor(TrialActivity::class.java)
        device.tap(string(R.string.cancel)) // the location question over the form
        // Reads the error text under a form field, or null when the field shows none.
        fun error(id: Int) = trial.findViewById<CustomTextInputLayout>(id).error?.toString()
        fun tapAgain(id: String) = device.waitSeconds(1.1).also { device.tap(id) } // the buttons drop taps within a second

        // Submitting the empty form flags the phone field first.
        device.tap("tvToTrail")
        assertEquals(string(R.string.home_phone_empty), error(R.id.tILPhoneNumber))

        // Seven digits fail the format check locally, and the null code shows that no SMS was
        // requested.
        device.type("tvPhoneNumber", "1380000")
        device.tap("tvGetValidateCode")
        assertEquals(string(R.string.home_phone_invalid), error(R.id.tILPhoneNumber))
        assertNull(backend.lastSmsCode("1380000"))

        // A well-formed but already registered number passes the local check and is refused by the
        // server.
        device.type("tvPhoneNumber", "13800000002")
        tapAgain("tvGetValidateCode")
        waitToast("this phone number is already registered")

        device.type("tvPhoneNumber", "13900000010")
        // A two-digit code is flagged before the password fields are checked.
        device.type("tvValidateCode", "12")
        tapAgain("tvToTrail")
        assertEquals(string(R.string.home_verify_code_invalid), error(R.id.tILValidateCode))

        device.type("tvValidateCode", "123456")
        // The eight letters abcdefgh get the same message as a password that is too short.
        device.type("tvPassword", "abcdefgh")
        tapAgain("tvToTrail")
        assertEquals(string(R.string.please_input_correct_length_password), error(R.id.tILPassword))

        device.type("tvPassword", "Trial5678")
        device.type("tvConfirmPassword", "Trial8765")
        tapAgain("tvToTrail")
        assertEquals(string(R.string.password_not_equal_confirm_password), error(R.id.tILConfirmPassword))

        // With every local check passing, the request goes out with a code the backend never sent;
        // the server refuses it and the form stays open.
        device.type("tvConfirmPassword", "Trial5678")
        tapAgain("tvToTrail")
        waitToast("wrong verification code")
        assertTrue(device.top() is TrialActivity)
    }

    @Test
    fun customerServiceNumberFromTheServerReachesTheDialer() {
        openLogin()
        device.tap("tvCallCustomerService")
        // The shown number comes from the server, and confirming passes it on: the device reports
        // the dial action and a tel: URI carrying the same number.
        waitText("400-800-1234")
        device.tap("tvSure")
        waitText("Another app got: " + Intent.ACTION_DIAL)
        waitText("data: tel:400-800-1234")
    }
}

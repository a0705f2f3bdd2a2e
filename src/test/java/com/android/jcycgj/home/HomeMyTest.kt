/*
 * Checks the My tab for accounts with different rights. openMy logs in, switches to the tab, waits
 * for the settings entry and returns the titles of the adapter's rows, so each test compares the
 * entry list directly. opens taps an entry, waits for its screen and backs out to Main, so the
 * next entry is tapped from the tab again.
 */
package com.android.jcycgj.home

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.android.jcycgj.ui.activity.SettingsActivity
import com.android.jcycgj.ui.activity.bluetooth.BluetoothActivity
import com.android.jcycgj.ui.activity.business.BusinessDetailActivity
import com.android.jcycgj.ui.activity.main.LoginActivity
import com.android.jcycgj.ui.activity.main.MainActivity
import com.android.jcycgj.ui.activity.main.SplashActivity
import com.android.jcycgj.ui.activity.template.TemplateSelectActivity
import com.android.jcycgj.ui.adapter.SettingsAdapter
import com.android.jcycgj.util.AppUtils
import com.obvavo.watermelon.util.getStringByPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The My tab: the user, its entries (store info only with the right) and logging out. */
class HomeMyTest : HomeTestBase() {

    private fun openMy(user: String, password: String): List<String> {
        login(user, password)
        device.tap("rbFunMy")
        waitText("设置")
        // Titles come from the adapter's data, so an entry the account has no right to is absent
        // here rather than merely hidden.
        return ((device.find("recyclerView") as RecyclerView).adapter as SettingsAdapter).data.map { it.title }
    }

    private fun opens(entry: String, screen: Class<out Activity>): Activity {
        device.tap(entry)
        val opened = waitFor(screen)
        // back, until Main: the Bluetooth screen first asks to switch Bluetooth on, and back answers that prompt
        assertTrue(device.waitUntil({ device.back(); device.top() is MainActivity }, 15.0))
        return opened
    }

    @Test
    fun myTabShowsTheUserAndOpensItsEntries() {
        // store01 gets all three entries, including store info.
        assertEquals(listOf("打印配置", "店铺信息", "设置"), openMy("store01", "Store1234"))
        assertTrue(device.texts().containsAll(listOf("store01", "商户")))
        opens("llPrinter", BluetoothActivity::class.java)
        opens("打印配置", TemplateSelectActivity::class.java)
        opens("店铺信息", BusinessDetailActivity::class.java)
        val settings = opens("设置", SettingsActivity::class.java)
        // Settings receives both rights as intent extras.
        assertTrue(settings.intent.getBooleanExtra("hasChangePasswordPermission", false))
        assertTrue(settings.intent.getBooleanExtra("hasPrintPriceChangePermission", false))
    }

    @Test
    fun storeInfoAndSettingRightsComeFromTheServer() {
        // manager01 lacks store info.
        assertEquals(listOf("打印配置", "设置"), openMy("manager01", "Manager123"))
        device.tap("设置")
        val settings = waitFor(SettingsActivity::class.java)
        assertTrue(settings.intent.getBooleanExtra("hasChangePasswordPermission", false))
        // The default here is true, so reading false means the extra was passed as false and the
        // right is withheld.
        assertFalse(settings.intent.getBooleanExtra("hasPrintPriceChangePermission", true))
    }

    @Test
    fun logOutClearsThePreferencesAndGoesBackToSplashThenLogin() {
        openMy("store01", "Store1234")
        device.tap("tvExit")
        device.tap("tvSure")
        waitFor(SplashActivity::class.java)
        assertFalse(AppUtils.getLoginData().isLogin)
        // Logout empties the saved token and user name before Splash leads back to Login.
        assertEquals("", getStringByPreferences("token"))
        assertEquals("", getStringByPreferences("username"))
        waitFor(LoginActivity::class.java)
    }
}

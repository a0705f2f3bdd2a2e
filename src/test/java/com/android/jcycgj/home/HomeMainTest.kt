/*
 * Checks the main screen after login, with each account picking a server-side case: trial days, an
 * expired trial, a pending or forced update, a first-time user, or a refused token. homeLoaded
 * waits for the function grid to fill. rows reads the top screen's list data only after the list
 * is laid out, so a wait on its size cannot pass while rows still lack positions. Results are read
 * from on-screen texts, views found by id or name, the intents of opened activities and saved
 * preferences.
 */
package com.android.jcycgj.home

import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.jcycgj.R
import com.android.jcycgj.bean.NoticeBean
import com.android.jcycgj.presenter.UserPresenter
import com.android.jcycgj.ui.activity.WebActivity
import com.android.jcycgj.ui.activity.about.AboutActivity
import com.android.jcycgj.ui.activity.about.AboutDetailActivity
import com.android.jcycgj.ui.activity.main.LoginActivity
import com.android.jcycgj.ui.activity.main.MainActivity
import com.android.jcycgj.ui.activity.main.MessageActivity
import com.android.jcycgj.ui.fragment.MainHomeFragment
import com.android.jcycgj.util.AppUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.obvavo.watermelon.request.HttpManager
import com.obvavo.watermelon.util.getStringByPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The main screen: trial days and the expired-trial gate, notices, messages, update check, newbie guide, a refused session. */
class HomeMainTest : HomeTestBase() {

    /**
     * Waits up to 15 seconds for rvFun's adapter to hold at least one item; a missing view or
     * adapter counts as zero.
     */
    private fun homeLoaded() = assertTrue(device.waitUntil({ (device.find("rvFun") as RecyclerView?)?.adapter?.itemCount ?: 0 > 0 }, 15.0))

    /** The rows of the top screen's list, once it is laid out (so a row tap has its position). */
    private fun rows(): List<Any?> {
        val list = device.top()!!.findViewById<RecyclerView>(R.id.recyclerView)
        // Returns an empty list while a layout is pending, so a check such as rows().size == 4
        // passes only once a row tap would land on a real position.
        return if (list.isLayoutRequested) emptyList() else (list.adapter as BaseQuickAdapter<*, *>).data
    }

    @Test
    fun aTrialAccountSeesItsDaysLeft() {
        login("trial01", "Trial1234")
        // trial01 shows 5 days left, while a freshly registered trial shows 7.
        waitText(string(R.string.trial_days_left, "5"))
    }

    @Test
    fun anExpiredTrialCanOnlyCloseMain() {
        login("expired01", "Expired123")
        waitText(string(R.string.on_expires))
        // Back is pressed while the expiry dialog is up, and the dialog must still be there
        // afterwards, so back cannot dismiss it.
        device.back()
        assertTrue("back leaves the dialog", device.texts().contains(string(R.string.on_expires)))
        // tvSure is the only way out, and it leaves Main.
        device.tap("tvSure")
        assertTrue(device.waitUntil({ device.top() !is MainActivity }, 5.0))
    }

    @Test
    fun noticesListOpensANoticesDetail() {
        login("store01", "Store1234")
        device.tap("ivMsgMore")
        waitFor(AboutActivity::class.java)
        // The server sends four notices, and the list keeps their order.
        assertTrue(device.waitUntil({ rows().size == 4 }, 15.0))
        assertEquals(listOf("新年营业时间调整", "系统维护公告", "关于规范卷烟明码标价的通知", "价签打印机使用指南"),
                rows().map { (it as NoticeBean).title })
        val list = device.top()!!.findViewById<RecyclerView>(R.id.recyclerView)
        (0 until list.childCount).map { list.getChildAt(it) }
                .first { it.findViewById<TextView>(R.id.tv_title).text == "系统维护公告" }.performClick()
        val detail = waitFor(AboutDetailActivity::class.java)
        assertEquals("系统维护公告", detail.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals("2026-12-01 18:30:00", detail.findViewById<TextView>(R.id.tvTime).text.toString())
        // The body goes into a WebView with a base URL; Robolectric's shadow records the last such
        // call, and its data must equal the notice HTML unchanged.
        val html = shadowOf(detail.findViewById<WebView>(R.id.tvContent)).lastLoadDataWithBaseURL
        assertEquals("<p>本周六 22:00-24:00 系统维护，期间暂停打印记录上传。</p>", html.data)
    }

    @Test
    fun aBannerPageOpensItsLink() {
        login("store01", "Store1234")
        assertTrue(device.waitUntil({ device.find("banner#1") != null }, 15.0))
        device.tap("banner#1")
        val url = waitFor(WebActivity::class.java).intent.getStringExtra("url")
        // Either of the two links is accepted, because which banner page sits at banner#1 is not
        // fixed here.
        assertTrue(url, url in listOf("http://docs.example/html/templates.html", "http://docs.example/html/price-rules.html"))
    }

    @Test
    fun messagesScreenOpensFromHome() {
        login("store01", "Store1234")
        // The unread tip is present before messages are opened and gone after returning, so
        // viewing the list clears it.
        assertNotNull(device.find("ivMsgTip"))
        device.tap("ivMsg")
        waitFor(MessageActivity::class.java)
        assertTrue(device.waitUntil({ rows().size == 5 }, 15.0))
        device.back()
        waitFor(MainActivity::class.java)
        assertNull("unread tip cleared", device.find("ivMsgTip"))
    }

    @Test
    fun aNewerVersionOnTheServerBringsTheUpdateDialog() {
        login("update01", "Update123")
        // update01 is offered a newer version with its change notes; cancelling closes only the
        // dialog, and Main stays.
        waitText("V1.5.9")
        assertTrue(device.texts().contains("打印速度优化"))
        device.tap("tvCancel")
        assertNull(device.find("tvVersionName"))
        assertTrue(device.top() is MainActivity)
    }

    @Test
    fun aForcedUpdateExitsWhenCancelled() {
        login("forced01", "Forced123")
        waitText("V1.6.0")
        // For forced01 the cancel button reads exit_app, back leaves the dialog up, and cancel
        // leaves Main.
        assertEquals(string(R.string.exit_app), (device.find("tvCancel") as TextView).text.toString())
        device.back()
        assertTrue("back leaves the dialog", device.texts().contains("V1.6.0"))
        device.tap("tvCancel")
        assertTrue(device.waitUntil({ device.top() !is MainActivity }, 5.0))
    }

    @Test
    fun theNewbieGuideShowsOnceAndStepsThrough() {
        login("newbie01", "Newbie123")
        // The guide has two steps, connect and then scan, each dismissed with tvIKnown. After the
        // second no guide view remains and isCompleteNewGuide is saved as 1.
        waitText(string(R.string.home_guide_connect))
        device.tap("tvIKnown")
        waitText(string(R.string.home_guide_scan))
        device.tap("tvIKnown")
        assertNull(device.find("tvIKnown"))
        assertTrue(device.waitUntil({ getStringByPreferences("isCompleteNewGuide") == "1" }, 10.0))

        // Main is finished and the session cleared so that the same account logs in afresh.
        // homeLoaded then gives the guide time to appear before its absence is checked.
        device.top()!!.finish()
        device.settle()
        UserPresenter.loginOut()
        login("newbie01", "Newbie123")
        homeLoaded()
        assertNull("the server keeps the guide done", device.find("tvIKnown"))
    }

    @Test
    fun aSessionTheServerRefusesGoesBackToLogin() {
        login("store01", "Store1234")
        homeLoaded()
        assertNull(device.find("tvTrialRange"))
        // Swaps the Authorization header for a token the server refuses, then fires one home
        // request by hand; the refusal must end the session and open Login.
        HttpManager.addHead("Authorization", "expired-token")
        // The home fragment is looked up by the tag it was added under, its class name.
        val home = (device.top() as MainActivity).supportFragmentManager.findFragmentByTag(MainHomeFragment::class.java.name)
        assertNotNull(home)
        (home as MainHomeFragment).getIndexAppList()
        waitFor(LoginActivity::class.java)
        assertFalse(AppUtils.getLoginData().isLogin)
    }
}

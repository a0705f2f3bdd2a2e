package com.android.jcycgj.goods

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.android.jcycgj.AppTestBase
import com.android.jcycgj.R
import com.android.jcycgj.ui.activity.goods.BaseGoodsListActivity
import com.android.jcycgj.ui.activity.tobacco.BaseTobaccoListActivity
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowToast

/** The goods area's steps on top of the shared start: log in, open a home tile, rows of the lists. */
abstract class GoodsTestBase : AppTestBase() {
    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    /** Logs in through the login screen and taps the home tile with this text ("烟草商品" / "非烟商品"). */
    fun open(user: String, password: String, tile: String) {
        assertTrue("logged in: ${device.texts()}", device.login(user, password))
        assertTrue("home tile $tile in ${device.texts()}", device.waitUntil({ device.find(tile) != null }, 15.0))
        device.tap(tile)
    }

    fun waitFor(what: String, seconds: Double = 15.0, condition: () -> Boolean) =
        assertTrue("$what; top ${device.top()?.javaClass?.simpleName}, toast ${toast()}, texts ${device.texts()}",
            device.waitUntil({ condition() }, seconds))

    /** Names in the tobacco or goods list (list, search or stay list) on top; null on other screens. */
    fun listNames(): List<String>? = when (val top = device.top()) {
        is BaseTobaccoListActivity -> top.mAdapter.data.map { it.goods_name }
        is BaseGoodsListActivity -> top.mAdapter.data.map { it.goods_name }
        else -> null
    }

    /** The view with this id inside row [position] of the activity's list. */
    fun rowView(list: RecyclerView, position: Int, id: Int): View {
        list.scrollToPosition(position)
        assertTrue("row $position laid out", device.waitUntil({ list.findViewHolderForAdapterPosition(position) != null }, 5.0))
        return list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById(id)
    }

    /** Swipes row [position] of the list to the left as a finger does; true if its menu (delete) opened. */
    fun swipeOpen(list: RecyclerView, position: Int): Boolean {
        val row = rowView(list, position, R.id.menuLayout)
        val t = SystemClock.uptimeMillis()
        val y = row.height / 2f
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to row.width - 10f, MotionEvent.ACTION_MOVE to row.width - 60f,
                MotionEvent.ACTION_MOVE to 10f, MotionEvent.ACTION_UP to 10f)) {
            MotionEvent.obtain(t, t, action, x, y, 0).apply { row.dispatchTouchEvent(this); recycle() }
        }
        device.waitSeconds(0.5)
        return row.scrollX > 0
    }

    fun android.app.Activity.list(): RecyclerView = findViewById(R.id.recyclerView)
    fun android.app.Activity.fields(): RecyclerView = findViewById(R.id.fields_list)

    fun click(view: View) {
        view.performClick()
        device.settle()
    }

    fun token(user: String, password: String): String =
        api("app/v1.2.3/login", null, "username", user, "password", password).getJSONObject("data").getString("token")
}

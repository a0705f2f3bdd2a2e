/*
 * Checks the rules the goods screens keep: the price filter's input checks, the save checks on the
 * tobacco add screen, which controls and gestures a user without rights is left with, the folder
 * name checks, the folder right in the chooser and stay list, and the 200-row tick cap. Most cases
 * log in from the start and read toasts and adapter data of the top activity. The last case uses
 * GoodsChooseAdapter directly, without a screen.
 */
package com.android.jcycgj.goods

import android.view.View
import android.widget.EditText
import com.android.jcycgj.R
import com.android.jcycgj.bean.Goods
import com.android.jcycgj.ui.activity.goods.GoodsAddActivity
import com.android.jcycgj.ui.activity.goods.GoodsListActivity
import com.android.jcycgj.ui.activity.favorite.FavoriteFolderManageListActivity
import com.android.jcycgj.ui.activity.tobacco.TobaccoAddActivity
import com.android.jcycgj.ui.activity.tobacco.TobaccoListActivity
import com.android.jcycgj.ui.activity.tobacco.TobaccoStayListActivity
import com.android.jcycgj.ui.adapter.GoodsChooseAdapter
import com.android.jcycgj.util.RegUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The rules the goods jobs rest on. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2000dp")
class GoodsRulesTest : GoodsTestBase() {
    /**
     * Casts the top activity; call it only after a wait has shown a TobaccoListActivity on top.
     */
    private fun tobaccoList() = device.top() as TobaccoListActivity

    @Test
    fun priceRangeNeedsBothEndsAndMinNotAboveMax() {
        open("admin01", "Admin1234", "烟草商品")
        // Eight rows means the seeded tobacco list is fully loaded before the filter opens.
        waitFor("list") { device.top() is TobaccoListActivity && tobaccoList().mAdapter.data.size == 8 }
        device.tap("tvFilter")
        device.type("etPriceStart", "10")
        device.tap("tv_confirm")
        // A minimum alone is refused with the toast asking for the maximum.
        assertEquals(string(R.string.please_input_max_price), toast())
        device.type("etPriceStart", "")
        device.type("etPriceEnd", "10")
        device.tap("tv_confirm")
        assertEquals(string(R.string.please_input_min_price), toast())
        device.type("etPriceStart", "30")
        device.tap("tv_confirm")
        // A minimum of 30 against a maximum of 10 is refused.
        assertEquals(string(R.string.min_price_cant_be_higher_than_max_price), toast())
        device.type("etPriceStart", "20")
        device.type("etPriceEnd", "30")
        device.tap("tv_confirm")
        // The range 20 to 30 keeps the seed prices 23.00, 25.00 and 30.00, so 30.00 staying shows
        // the upper end is inclusive.
        waitFor("20..30 only") { tobaccoList().mAdapter.data.map { it.price }.sorted() == listOf("23.00", "25.00", "30.00") }
    }

    @Test
    fun requiredFieldsBarcodesAndPriceLimitsOnSave() {
        // The barcode rules are checked directly first: 12 digits fail the tobacco rule, and 5 or
        // 14 digits fail the general one.
        assertTrue(RegUtils.isValidBarCodeForTobacco("6901028075022"))
        assertFalse(RegUtils.isValidBarCodeForTobacco("690102807502"))
        assertTrue(RegUtils.isValidBarCode("123456") && RegUtils.isValidBarCode("6901028075022"))
        assertFalse(RegUtils.isValidBarCode("12345") || RegUtils.isValidBarCode("69010280750221"))
        open("admin01", "Admin1234", "烟草商品")
        waitFor("list") { device.top() is TobaccoListActivity && tobaccoList().mAdapter.data.isNotEmpty() }
        device.tap(string(R.string.add))
        waitFor("tobacco fields") { (device.top() as? TobaccoAddActivity)?.mAdapter?.data?.any { it.attr_name == "零售价(盒包装)" } == true }
        val add = device.top() as TobaccoAddActivity
        // Saving with every field empty gives the 商品信息请填写完整 toast.
        device.tap(string(R.string.save))
        assertEquals("商品信息请填写完整", toast())
        // Finds a field's row by its attribute name in the add screen's list and returns that
        // row's text box.
        fun field(name: String) = rowView(add.fields(), add.mAdapter.data.indexOfFirst { it.attr_name == name }, R.id.etContent) as EditText
        field("商品名称").setText("新烟")
        // A 12-digit box barcode passes the filled-in check but fails the 13-digit rule on save.
        field("条形码(盒)").setText("690123456789")
        field("零售价(盒包装)").setText("12")
        device.waitSeconds(1.1) // the save button takes one tap a second
        device.tap(string(R.string.save))
        assertEquals(string(R.string.barcode_only_support_13_length_number), toast())
        field("条形码(盒)").setText("6901234567892")
        // The price is set to exactly 100000000, so the refusal is tested at the limit itself.
        field("零售价(盒包装)").setText("100000000")
        device.waitSeconds(1.1)
        device.tap(string(R.string.save))
        assertEquals("a price must stay below 100000000", string(R.string.invalid_price), toast())
    }

    @Test
    fun rightsHideAddEditAndDelete() {
        // manager01's lists show neither the add control nor a swipe menu.
        open("manager01", "Manager123", "烟草商品")
        waitFor("list") { device.top() is TobaccoListActivity && tobaccoList().mAdapter.data.isNotEmpty() }
        // On the tobacco list the add control is the title bar's right text, so its GONE state
        // shows the missing right.
        waitFor("add hidden") { tobaccoList().findViewById<com.obvavo.watermelon.view.TitleBar>(R.id.tbTitle).getRightTextView().visibility == View.GONE }
        assertFalse("no swipe delete", swipeOpen(tobaccoList().list(), 0))
        // without the swipe menu the gesture is a tap on the row, which may have opened the details
        while (device.top() !is com.android.jcycgj.ui.activity.main.MainActivity) device.back()
        device.tap("非烟商品")
        val goods = { device.top() as GoodsListActivity }
        waitFor("goods list") { device.top() is GoodsListActivity && goods().mAdapter.data.isNotEmpty() }
        // On the goods list the add control is looked up by its text and must be absent.
        waitFor("add hidden") { device.find(string(R.string.add)) == null }
        assertFalse("no swipe delete", swipeOpen(goods().list(), 0))
    }

    @Test
    fun folderNamesMustBeGivenAndChanged() {
        open("admin01", "Admin1234", "非烟商品")
        waitFor("list") { (device.top() as? GoodsListActivity)?.mAdapter?.data?.size == 6 }
        device.tap("tvStay")
        // Folder managing is a sub-right that arrives after the list, so the test waits for its
        // button before tapping it.
        waitFor("folder managing (a sub-right)") { device.find("tvFolderManage") != null }
        device.tap("tvFolderManage")
        waitFor("folders") { device.top() is FavoriteFolderManageListActivity && device.find("促销") != null }
        // Tapping 促销 opens its rename box; confirming without changing the name gives the
        // 收藏名称没有发生变化 toast.
        device.tap("促销")
        device.tap("tvSure")
        assertEquals("收藏名称没有发生变化", toast())
        // An emptied name is refused with the 请输入收藏名称 toast.
        device.type("etNewBuildName", "")
        device.tap("tvSure")
        assertEquals("请输入收藏名称", toast())
    }

    @Test
    fun folderManagingNeedsTheManageRight() {
        // Creates a second tobacco folder, 新品, through the API as manager01, so the chooser has a
        // folder to pick without the right to make one.
        api("app/v1.2.4/goodsFavoriteFolder/save", token("manager01", "Manager123"), "name", "新品")
        open("manager01", "Manager123", "烟草商品")
        waitFor("list and two folders") { device.top() is TobaccoListActivity && tobaccoList().mAdapter.data.isNotEmpty() && tobaccoList().mFolders.size == 2 }
        click(rowView(tobaccoList().list(), 0, R.id.ivStar))
        waitFor("folder chooser") { device.find("新品") != null }
        // Without the manage right the chooser offers no new-folder entry.
        assertEquals("no new folder in the chooser", null, device.find("tvAddFolder"))
        device.tap("新品")
        device.tap("tvSure")
        device.tap("llToStay")
        waitFor("stay list") { device.top() is TobaccoStayListActivity && device.find("tvFolderSelect") != null }
        // The stay list offers only the folder selector, with no folder managing.
        assertEquals("no folder managing", null, device.find("tvFolderManage"))
    }

    @Test
    fun atMost200Ticked() {
        // 250 blank Goods rows exceed the cap, so select-all ticks only 200 and reports both
        // all-checked and overflow.
        val adapter = GoodsChooseAdapter(MutableList(250) { Goods() })
        adapter.checkAll(true)
        assertEquals(200, adapter.getCheckedItemList().size)
        assertTrue(adapter.isAllChecked() && adapter.isCheckedOverflow())
    }
}

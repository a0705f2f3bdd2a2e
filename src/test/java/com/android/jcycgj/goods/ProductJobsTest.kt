/*
 * Runs the tobacco and goods jobs from login to result against the seeded backend: paging, sorting
 * and filtering the lists, searching with history, scanning a barcode, the details and edit
 * screens, adding with a server-side barcode check, and swipe delete. Scenarios shared by both
 * sides take the tile plus expected counts and names, and run once per side; the tobacco side
 * posts to the goods API path and the goods side to nonGoods. Steps mostly wait on the top
 * activity's adapter data, view texts or latest toast, since the screens fill in from network
 * replies after a tap.
 */
package com.android.jcycgj.goods

import android.Manifest
import android.widget.EditText
import android.widget.NumberPicker
import com.android.jcycgj.R
import com.android.jcycgj.ui.activity.ScanActivity
import com.android.jcycgj.ui.activity.goods.GoodsAddActivity
import com.android.jcycgj.ui.activity.goods.GoodsDetailsActivity
import com.android.jcycgj.ui.activity.goods.GoodsEditActivity
import com.android.jcycgj.ui.activity.goods.GoodsListActivity
import com.android.jcycgj.ui.activity.goods.GoodsSearchActivity
import com.android.jcycgj.ui.activity.main.MainActivity
import com.android.jcycgj.ui.activity.tobacco.TobaccoAddActivity
import com.android.jcycgj.ui.activity.tobacco.TobaccoDetailsActivity
import com.android.jcycgj.ui.activity.tobacco.TobaccoEditActivity
import com.android.jcycgj.ui.activity.tobacco.TobaccoListActivity
import com.android.jcycgj.ui.activity.tobacco.TobaccoSearchActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The tobacco and goods jobs, each from the app's start against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2000dp")
class ProductJobsTest : GoodsTestBase() {
    /**
     * Casts the top activity; call these only after a wait has shown that screen on top.
     */
    private fun tobaccoList() = device.top() as TobaccoListActivity
    private fun goodsList() = device.top() as GoodsListActivity

    /** [added] items saved on the server first; the list of [tile] then pages (50, then [total]), sorts by price and filters by origin. */
    private fun listSortsFiltersAndPagesMore(tile: String, kind: String, added: Int, firstBarcode: Long, price: String, total: Int,
                                             priciest: String, origin: String, fromOrigin: List<String>) {
        // One admin token is fetched once and reused for every seeding call.
        val token = token("admin01", "Admin1234")
        // Seeds the extra items as 测试0, 测试1 and so on, with consecutive barcodes from firstBarcode
        // and one shared price.
        repeat(added) { api("app/v1/$kind/save", token, "goods_name", "测试$it", "bar_code", (firstBarcode + it).toString(), "price", price) }
        open("admin01", "Admin1234", tile)
        // The first page holds 50 rows.
        waitFor("first page") { listNames()?.size == 50 }
        (device.top().list().adapter as BaseQuickAdapter<*, *>).loadMoreModule.loadMoreToLoading()
        // Loading more appends the rest: 8 seeded plus 50 added gives 58 for tobacco, and 6 plus
        // 45 gives 51 for goods.
        waitFor("second page") { listNames()?.size == total }
        device.tap("tvMultiple")
        // Sets the picker's value directly instead of scrolling it; tv_submit then applies
        // whatever value it holds.
        findPicker().value = 3 // 价格降序
        device.tap("tv_submit")
        waitFor("sorted by price, highest first") { listNames()?.firstOrNull() == priciest }
        device.tap("tvFilter")
        device.type("etOrigin", origin)
        device.tap("tv_confirm")
        // The origin filter must leave exactly these names, in this order.
        waitFor("only $origin") { listNames() == fromOrigin }
    }

    @Test
    fun listSortsFiltersAndPagesMore() = listSortsFiltersAndPagesMore("烟草商品", "goods", added = 50, firstBarcode = 6900000000000L,
        price = "9", total = 58, priciest = "中华(软)", origin = "云南", fromOrigin = listOf("玉溪(软)", "云烟(紫)"))

    @Test
    fun goodsListSortsFiltersAndPagesMore() = listSortsFiltersAndPagesMore("非烟商品", "nonGoods", added = 45, firstBarcode = 690000000L,
        price = "1", total = 51, priciest = "德芙巧克力43g", origin = "上海", fromOrigin = listOf("可口可乐330ml", "绿箭口香糖"))

    /**
     * Finds the sort dialog's NumberPicker by searching view trees depth-first, starting from the
     * most recently added window; first throws NoSuchElementException if no window holds one.
     */
    private fun findPicker(): NumberPicker {
        // Returns the view itself if it is a picker, otherwise the first picker found among its
        // children in child order.
        fun walk(v: android.view.View): NumberPicker? = if (v is NumberPicker) v else (v as? android.view.ViewGroup)?.let { g ->
            (0 until g.childCount).asSequence().mapNotNull { walk(g.getChildAt(it)) }.firstOrNull() }
        return device.windows().asReversed().mapNotNull { walk(it) }.first()
    }

    @Test
    fun goodsListLoadsForAUserWithoutFolders() {
        // trial01 has no favourite folders, and the goods list must still load all 6 rows.
        open("trial01", "Trial1234", "非烟商品")
        waitFor("list without folders") { device.top() is GoodsListActivity && goodsList().mAdapter.data.size == 6 && goodsList().mFolders.isEmpty() }
    }

    @Test
    fun searchKeepsShowsAndClearsHistory() {
        open("admin01", "Admin1234", "非烟商品")
        waitFor("goods list") { device.top() is GoodsListActivity && goodsList().mAdapter.data.size == 6 }
        device.tap("llSearch")
        device.type("etSearch", "可乐")
        device.tap(string(R.string.goods_search))
        // Kept as a reference, so the later waits read this search screen's adapter directly.
        val search = device.top() as GoodsSearchActivity
        waitFor("one result") { search.mAdapter.data.map { it.goods_name } == listOf("可口可乐330ml") }
        device.tap("ivClear")
        waitFor("history shows the keyword first") { device.find("可乐") != null }
        device.waitSeconds(1.0) // the history request sent on opening may still be on its way; its answer would refill the cleared list
        device.tap("iv_all_del")
        // Clearing all history asks for confirmation before it happens.
        device.tap("tvSure")
        waitFor("history cleared") { device.find("可乐") == null }
    }

    @Test
    fun tobaccoSearchKeepsShowsAndClearsHistory() {
        open("admin01", "Admin1234", "烟草商品")
        waitFor("list") { device.top() is TobaccoListActivity && tobaccoList().mAdapter.data.size == 8 }
        device.tap("llSearch")
        val search = device.top() as TobaccoSearchActivity
        // The tobacco search shows the seed's earlier keyword 中华 before anything is typed.
        waitFor("earlier keyword shown") { device.find("中华") != null }
        device.type("etSearch", "玉溪")
        device.tap(string(R.string.goods_search))
        waitFor("one result") { search.mAdapter.data.map { it.goods_name } == listOf("玉溪(软)") }
        device.tap("ivClear")
        // The newest keyword 玉溪 comes before the older 中华.
        waitFor("history shows the keyword first") { search.mHistoryRecordAdapter.data.map { it.keywords } == listOf("玉溪", "中华") }
        device.waitSeconds(1.0)
        device.tap("iv_all_del")
        device.tap("tvSure")
        waitFor("history cleared") { device.find("玉溪") == null && device.find("中华") == null }
    }

    @Test
    fun scanFindsTheItem() {
        // The scanner needs the camera permission, which the shared setup does not grant; it
        // grants only the phone state.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        open("admin01", "Admin1234", "烟草商品")
        waitFor("list") { device.top() is TobaccoListActivity }
        device.tap("iv_scan")
        waitFor("scanner") { device.top() is ScanActivity }
        // A scanned code opens the same side's search with the code as its keyword, which finds
        // one item.
        assertTrue(device.scan("6901028180566"))
        waitFor("search opened with the scanned code") {
            (device.top() as? TobaccoSearchActivity)?.mAdapter?.data?.map { it.goods_name } == listOf("玉溪(软)")
        }
        // Two backs return to the home screen, where the goods tile is tapped.
        device.back()
        device.back()
        device.tap("非烟商品")
        waitFor("goods list") { device.top() is GoodsListActivity }
        device.tap("iv_scan")
        waitFor("scanner") { device.top() is ScanActivity }
        assertTrue(device.scan("6920152400012"))
        waitFor("goods search opened with the scanned code") {
            (device.top() as? GoodsSearchActivity)?.mAdapter?.data?.map { it.goods_name } == listOf("康师傅红烧牛肉面")
        }
    }

    @Test
    fun detailsShowEditOnlyWithTheUpdateRight() {
        // manager01 lacks the update right, so neither details screen shows an edit button.
        open("manager01", "Manager123", "烟草商品")
        waitFor("list") { device.top() is TobaccoListActivity && tobaccoList().mAdapter.data.isNotEmpty() }
        // vClick is the row's tap area that opens the details.
        click(rowView(tobaccoList().list(), 0, R.id.vClick))
        // The first tobacco row is 云烟(紫).
        waitFor("details") { device.find("云烟(紫)") != null }
        assertEquals(null, device.find(string(R.string.edit)))
        assertTrue(device.waitUntil({ device.back(); device.top() is MainActivity }, 15.0)) // the list reloads under a loading dialog that keeps a back key
        device.tap("非烟商品")
        waitFor("goods list") { device.top() is GoodsListActivity && goodsList().mAdapter.data.isNotEmpty() }
        click(rowView(goodsList().list(), 0, R.id.vClick))
        waitFor("goods details") { device.top() is GoodsDetailsActivity && device.find("绿箭口香糖") != null }
        assertEquals(null, device.find(string(R.string.edit)))
    }

    /** On [tile]'s add screen a barcode that exists is refused by the server; then [item] (name, barcode, price) is saved and listed first. */
    private fun addChecksTheBarcodeOnTheServerThenSaves(tile: String, rows: Int, codeField: String, priceField: String, taken: String, item: List<String>, brand: String? = null) {
        // store01 may add items; its list must show the seed's rows before the add screen opens.
        open("store01", "Store1234", tile)
        waitFor("list") { listNames()?.size == rows }
        device.tap(string(R.string.add))
        // Reads the field configuration of whichever add screen is on top, or null on other
        // screens.
        val fields = { when (val top = device.top()) { is TobaccoAddActivity -> top.mAdapter.data; is GoodsAddActivity -> top.mAdapter.data; else -> null } }
        waitFor("field configuration") { fields()?.any { it.attr_name == priceField } == true }
        val add = device.top()!!
        fun field(name: String) = rowView(add.fields(), fields()!!.indexOfFirst { it.attr_name == name }, R.id.etContent) as EditText
        // Calling the focus listener with false acts as leaving the field, which sends the barcode
        // to the server to check whether it exists.
        field(codeField).apply { setText(taken); onFocusChangeListener.onFocusChange(this, false) }
        // A taken code is answered with a toast naming it, and the field is emptied.
        waitFor("exists check") { toast()?.contains(taken) == true && field(codeField).text.isEmpty() }
        field("商品名称").setText(item[0])
        field(codeField).setText(item[1])
        field(priceField).setText(item[2])
        brand?.let { field("品牌").setText(it); assertEquals(it, field("品牌").text.toString()) } // a field with no rule of the app's takes text
        device.tap(string(R.string.save))
        // After the save the list is on top again with the new item first, and the success toast
        // is 添加成功.
        waitFor("saved and listed") { listNames()?.firstOrNull() == item[0] }
        assertEquals("添加成功", toast())
    }

    /**
     * Tobacco side: a 13-digit box barcode, a decimal price and a brand.
     */
    @Test
    fun addChecksTheBarcodeOnTheServerThenSaves() =
        addChecksTheBarcodeOnTheServerThenSaves("烟草商品", 8, "条形码(盒)", "零售价(盒包装)", "6901028075022", listOf("新烟", "6901234567892", "12.5"), "新牌")

    /**
     * Goods side: an 8-digit barcode, inside the general six-to-thirteen-digit rule, and no brand.
     */
    @Test
    fun goodsAddChecksTheBarcodeOnTheServerThenSaves() =
        addChecksTheBarcodeOnTheServerThenSaves("非烟商品", 6, "条形码", "零售价", "6921168509256", listOf("新水", "12345678", "1.2"))

    @Test
    fun tobaccoEditChangesDetailsAndList() {
        open("admin01", "Admin1234", "烟草商品")
        // canUpdate must be set before the row is opened, since the details show edit only with
        // it.
        waitFor("list and the update right") { device.top() is TobaccoListActivity && tobaccoList().mAdapter.data.size == 8 && tobaccoList().canUpdate }
        click(rowView(tobaccoList().list(), 0, R.id.vClick))
        // The details are ready once their editable field list holds price and the edit button
        // shows.
        waitFor("details loaded, with edit") { (device.top() as? TobaccoDetailsActivity)?.mEditFieldList?.any { it.field == "price" } == true && device.find(string(R.string.edit)) != null }
        device.tap(string(R.string.edit))
        val edit = device.top() as TobaccoEditActivity
        waitFor("fields") { edit.mAdapter.data.any { it.field == "price" } }
        // The price row's position in the edit list is looked up by field name, not fixed.
        val price = edit.mAdapter.data.indexOfFirst { it.field == "price" }
        (rowView(edit.fields(), price, R.id.etContent) as EditText).setText("12.50")
        device.tap(string(R.string.save))
        // Saving returns to the details, which reload and show 12.50.
        waitFor("details reloaded") { device.top() is TobaccoDetailsActivity && device.find("12.50") != null }
        device.back()
        // Going back reloads the list, and 云烟(紫) carries the new price.
        waitFor("list reloaded") { device.top() is TobaccoListActivity && tobaccoList().mAdapter.data.first { it.goods_name == "云烟(紫)" }.price == "12.50" }
    }

    @Test
    fun goodsEditChangesDetailsAndList() {
        open("admin01", "Admin1234", "非烟商品")
        waitFor("list and the update right") { device.top() is GoodsListActivity && goodsList().mAdapter.data.size == 6 && goodsList().canUpdate }
        click(rowView(goodsList().list(), 0, R.id.vClick))
        waitFor("details loaded, with edit") { (device.top() as? GoodsDetailsActivity)?.mEditFieldList?.any { it.field == "price" } == true && device.find(string(R.string.edit)) != null }
        device.tap(string(R.string.edit))
        val edit = device.top() as GoodsEditActivity
        val price = edit.mAdapter.data.indexOfFirst { it.field == "price" }
        (rowView(edit.fields(), price, R.id.etContent) as EditText).setText("2.20")
        click(rowView(edit.fields(), edit.mAdapter.data.size - 1, R.id.cl_content)) // the sync row opens the area picker
        waitFor("areas to pick") { device.find("西湖区") != null }
        // Confirms the area picker with the areas it shows.
        device.tap("tv_submit")
        device.tap(string(R.string.save))
        waitFor("details reloaded") { device.top() is GoodsDetailsActivity && device.find("2.20") != null }
        device.back()
        waitFor("list reloaded") { device.top() is GoodsListActivity && goodsList().mAdapter.data.first { it.goods_name == "绿箭口香糖" }.price == "2.20" }
    }

    @Test
    @Config(qualifiers = "w400dp-h470dp") // a phone's height: the deleted row's view comes back for the row moving up
    fun swipeDeleteRemovesTheRow() {
        open("admin01", "Admin1234", "烟草商品")
        // The adapter's canDelete flag must be set before the swipe is tried.
        waitFor("list and the delete right") { device.top() is TobaccoListActivity && tobaccoList().mAdapter.data.size == 8 && tobaccoList().mAdapter.canDelete }
        // The swipe is repeated inside the wait until the menu opens.
        waitFor("swipe opens the delete menu (with the delete right)") { swipeOpen(tobaccoList().list(), 0) }
        // tvDelete sits in the opened row menu, and tvSure confirms the delete.
        click(rowView(tobaccoList().list(), 0, R.id.tvDelete))
        device.tap("tvSure")
        // Seven rows remain, and 云烟(紫), the first row, is gone.
        waitFor("gone") { tobaccoList().mAdapter.data.size == 7 && tobaccoList().mAdapter.data.none { it.goods_name == "云烟(紫)" } }
        assertEquals(string(R.string.delete_success), toast())
        device.back()
        device.tap("非烟商品")
        waitFor("goods list and the delete right") { device.top() is GoodsListActivity && goodsList().mAdapter.data.size == 6 && goodsList().mAdapter.canDelete }
        waitFor("swipe opens the delete menu (with the delete right)") { swipeOpen(goodsList().list(), 0) }
        click(rowView(goodsList().list(), 0, R.id.tvDelete))
        device.tap("tvSure")
        // Five goods rows remain, and 绿箭口香糖, the first row, is gone.
        waitFor("goods row gone") { goodsList().mAdapter.data.size == 5 && goodsList().mAdapter.data.none { it.goods_name == "绿箭口香糖" } }
        // The view now showing row 0 must not stay swiped open, so its scrollX is back to 0.
        waitFor("the row now in its place shut") { rowView(goodsList().list(), 0, R.id.menuLayout).scrollX == 0 }
    }
}

/*
 * Drives the tobacco and goods lists end to end as admin01 to test starring items into favourite
 * folders, a folder's stay list, folder management and multi-select starring and removal. Each
 * scenario is written once over a Side, which carries the home tile, the code used in the folder
 * API path, the seed's row count and the id of the button to the stay list, and runs once per
 * side. Screen state is read from the top activity's fields and adapters. Folder contents are
 * checked by calling the backend's folder list with a freshly fetched admin token, so the waits
 * compare what the server stored.
 */
package com.android.jcycgj.goods

import android.app.Activity
import com.android.jcycgj.R
import com.android.jcycgj.bean.FavoriteFolder
import com.android.jcycgj.ui.activity.choose.GoodsChooseActivity
import com.android.jcycgj.ui.activity.favorite.FavoriteFolderManageListActivity
import com.android.jcycgj.ui.activity.goods.BaseGoodsListActivity
import com.android.jcycgj.ui.activity.goods.GoodsListActivity
import com.android.jcycgj.ui.activity.goods.GoodsStayListActivity
import com.android.jcycgj.ui.activity.tobacco.BaseTobaccoListActivity
import com.android.jcycgj.ui.activity.tobacco.TobaccoStayListActivity
import com.android.jcycgj.ui.adapter.FavoriteFolderListAdapter
import com.android.jcycgj.ui.adapter.GoodsChooseAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Stars, folders and the wait-to-print list, from the app's start against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2000dp")
class FavoriteJobsTest : GoodsTestBase() {
    /** name -> count of the admin's folders of one kind, in their order. */
    private fun folders(kind: String): List<Pair<String, Int>> =
        api("app/v1.2.4/${kind}FavoriteFolder/getSelectList", token("admin01", "Admin1234")).getJSONObject("data")
            .getJSONArray("list").toJavaList(FavoriteFolder::class.java).map { it.name to it.num }

    /** The tobacco or goods side of a job: its home tile, favourite code, rows in the seed and the button to its stay list. */
    private class Side(val tile: String, val kind: String, val rows: Int, val stayButton: String)
    /**
     * The tobacco side's API code is goods and the goods side's is nonGoods, so the tobacco folder
     * list is read from app/v1.2.4/goodsFavoriteFolder/getSelectList.
     */
    private val tobacco = Side("烟草商品", "goods", 8, "llToStay")
    private val goods = Side("非烟商品", "nonGoods", 6, "tvStay")

    /**
     * Gives -1 on any other screen, so a wait for 2 folders cannot pass there.
     */
    private fun folderCount(): Int = when (val top = device.top()) {
        is BaseTobaccoListActivity -> top.mFolders.size
        is BaseGoodsListActivity -> top.mFolders.size
        else -> -1
    }

    /** The folder right of the list's sub-rights answer: the star's new folder and the stay list's managing follow it. */
    private fun managesFolders() = when (val top = device.top()) {
        is BaseTobaccoListActivity -> top.canManangeFolder
        is BaseGoodsListActivity -> top.canManangeFolder
        else -> false
    }

    /**
     * The count of ticked rows and whether the adapter reports all ticked; 0 to false off the list
     * screens.
     */
    private fun ticked(): Pair<Int, Boolean> = when (val top = device.top()) {
        is BaseTobaccoListActivity -> top.mAdapter.getCheckedItemList().size to top.mAdapter.isAllChecked()
        is BaseGoodsListActivity -> top.mAdapter.getCheckedItemList().size to top.mAdapter.isAllChecked()
        else -> 0 to false
    }

    private fun openList(side: Side) {
        open("admin01", "Admin1234", side.tile)
        // A scenario starts only when the seeded rows, both seeded folders and the folder right
        // are all in, since later steps use each of them.
        waitFor("list, folders and the folder right") { listNames()?.size == side.rows && folderCount() == 2 && managesFolders() }
    }

    private fun starIntoAChosenFolderOrANewOne(side: Side, inDefaultFolder: Int) {
        openList(side)
        // Tapping row 0's star opens the folder chooser, where 促销 is picked.
        click(rowView(device.top().list(), 0, R.id.ivStar))
        device.tap("促销")
        // The default folder's expected count comes from the caller, 2 for tobacco and 1 for
        // goods, while 促销 must hold just the starred item.
        waitFor("starred") { folders(side.kind) == listOf("默认收藏夹" to inDefaultFolder, "促销" to 1) }
        device.tap("tvSure")
        click(rowView(device.top().list(), 1, R.id.ivStar))
        // Row 1 goes into a folder made from the chooser, which the folder right checked in
        // openList makes possible.
        device.tap("tvAddFolder")
        device.type("etNewBuildName", "新夹")
        device.tap("tvSure")
        // Success is read from the server: the new folder 新夹 holds one item.
        waitFor("new folder holds the item") { folders(side.kind).contains("新夹" to 1) }
    }

    @Test
    fun starIntoAChosenFolderOrANewOne() = starIntoAChosenFolderOrANewOne(tobacco, 2)

    @Test
    fun starGoodsIntoAChosenFolderOrANewOne() = starIntoAChosenFolderOrANewOne(goods, 1)

    private fun stayListSwitchesRemovesAndTicksAll(side: Side, stay: Class<out Activity>) {
        openList(side)
        device.tap(side.stayButton)
        // The stay list opens on the first folder with its two items, all ticked.
        waitFor("first folder, all ticked") { stay.isInstance(device.top()) && listNames()?.size == 2 && ticked().second }
        device.tap("tvAllCheck")
        // Tapping select-all while all are ticked unticks every row, so the count drops to 0.
        assertEquals(0, ticked().first)
        click(rowView(device.top().list(), 0, R.id.ctvSelect))
        device.tap("tvRemove")
        device.tap("tvSure")
        // Ticking row 0 alone and removing it leaves one row on screen and one item in the default
        // folder on the server.
        waitFor("one left") { listNames()?.size == 1 && folders(side.kind)[0] == ("默认收藏夹" to 1) }
        device.tap("llFoldersSelect")
        device.tap("促销")
        // tvToCollect shows on an empty folder, so finding it proves the switch to 促销 took effect.
        waitFor("switched to the empty folder") { device.find("tvToCollect") != null }
    }

    @Test
    fun stayListSwitchesRemovesAndTicksAll() = stayListSwitchesRemovesAndTicksAll(tobacco, TobaccoStayListActivity::class.java)

    @Test
    fun goodsStayListSwitchesRemovesAndTicksAll() {
        // Saves goods item 3 into folder 1 before the shared steps, which expect two items in the
        // first folder.
        api("app/v1.2.5/nonGoodsFavorite/save", token("admin01", "Admin1234"), "goods_favorite_folder_id", "1", "goods_ids", "3")
        stayListSwitchesRemovesAndTicksAll(goods, GoodsStayListActivity::class.java)
        device.tap("tvToCollect")
        // tvToCollect leads back to the goods list with 促销 as its folder.
        waitFor("the list follows the chosen folder") { (device.top() as? GoodsListActivity)?.mFolderName == "促销" }
    }

    private fun manageFoldersAddRenameDeleteAndReorder(side: Side, added: String, renamed: String) {
        openList(side)
        device.tap(side.stayButton)
        device.tap("tvFolderManage")
        // A lambda, so each wait reads the adapter of whatever screen is on top at that moment.
        val adapter = { device.top().list().adapter as FavoriteFolderListAdapter }
        waitFor("folders") { device.top() is FavoriteFolderManageListActivity && adapter().data.size == 2 }
        device.tap("llAddFolder")
        device.type("etNewBuildName", added)
        device.tap("tvSure")
        waitFor("added") { adapter().data.map { it.name } == listOf("默认收藏夹", "促销", added) }
        click(rowView(device.top().list(), 2, R.id.clContent))
        device.type("etNewBuildName", renamed)
        device.tap("tvSure")
        waitFor("renamed") { adapter().data.last().name == renamed }
        click(rowView(device.top().list(), 0, R.id.ivDelete))
        // Deleting the default folder in row 0, which holds items, first shows this confirmation
        // text.
        waitFor("asks first") { device.find(string(R.string.whather_to_delete_this_has_data_folder)) != null }
        device.tap("tvSure")
        // After the delete, 促销 and the renamed folder are left, in that order.
        waitFor("deleted") { adapter().data.map { it.name } == listOf("促销", renamed) }
        // Dragging the renamed folder onto 促销 swaps them on screen.
        assertTrue("dragged", device.drag(renamed, "促销"))
        // The swap must also be stored, so the server's folder list is checked for the new order.
        waitFor("new order kept") { folders(side.kind).map { it.first } == listOf(renamed, "促销") }
    }

    @Test
    fun manageTobaccoFoldersAddRenameDeleteAndReorder() = manageFoldersAddRenameDeleteAndReorder(tobacco, "雪茄", "细支")

    @Test
    fun manageFoldersAddRenameDeleteAndReorder() = manageFoldersAddRenameDeleteAndReorder(goods, "饮料", "零食")

    /** Ticks rows 0 and 1 and stars them into 促销, then unticks [untick] and removes the rest from the default folder. */
    private fun multiSelectStarsAndRemovesMany(side: Side, untick: List<Int>) {
        openList(side)
        // ctv_allcheck on the list opens the multi-select screen.
        device.tap("ctv_allcheck")
        val choose = { device.top().list().adapter as GoodsChooseAdapter }
        // The choose screen must hold all the side's rows and both folders before rows are ticked.
        waitFor("choose screen and its folders") { device.top() is GoodsChooseActivity && choose().data.size == side.rows && (device.top() as GoodsChooseActivity).mFolders.size == 2 }
        click(rowView(device.top().list(), 0, R.id.ctvSelect))
        click(rowView(device.top().list(), 1, R.id.ctvSelect))
        device.tap("tvStar")
        device.tap("促销")
        // The two ticked rows land in 促销, the second folder, so its count becomes 2.
        waitFor("two starred") { folders(side.kind)[1] == ("促销" to 2) }
        device.tap("tvSure")
        // Taps the select box of each listed row, flipping its tick.
        for (row in untick) click(rowView(device.top().list(), row, R.id.ctvSelect))
        device.tap("tvRemove")
        // Success is read from the server: the default folder's count falls to 0.
        waitFor("removed from the current folder") { folders(side.kind)[0] == ("默认收藏夹" to 0) }
    }

    /**
     * Goods side with six rows, unticking rows 0, 1 and 4.
     */
    @Test
    fun multiSelectStarsAndRemovesMany() = multiSelectStarsAndRemovesMany(goods, listOf(0, 1, 4)) // only 可口可乐330ml stays ticked

    @Test
    fun tobaccoMultiSelectStarsAndRemovesMany() = multiSelectStarsAndRemovesMany(tobacco, listOf(0, 1, 5, 7)) // only 玉溪(软) and 中华(硬) stay ticked
}

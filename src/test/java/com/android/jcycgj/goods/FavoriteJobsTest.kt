package com.android.jcycgj.goods

import com.android.jcycgj.R
import com.android.jcycgj.bean.FavoriteFolder
import com.android.jcycgj.ui.activity.choose.GoodsChooseActivity
import com.android.jcycgj.ui.activity.favorite.FavoriteFolderManageListActivity
import com.android.jcycgj.ui.activity.goods.GoodsListActivity
import com.android.jcycgj.ui.activity.goods.GoodsStayListActivity
import com.android.jcycgj.ui.activity.tobacco.TobaccoListActivity
import com.android.jcycgj.ui.activity.tobacco.TobaccoStayListActivity
import com.android.jcycgj.ui.adapter.FavoriteFolderListAdapter
import com.android.jcycgj.ui.adapter.GoodsChooseAdapter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Issue 7: stars, folders and the wait-to-print list, from the app's start against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2000dp")
class FavoriteJobsTest : GoodsTestBase() {
    /** name -> count of the admin's folders of one kind, in their order. */
    private fun folders(kind: String): List<Pair<String, Int>> =
        api("app/v1.2.4/${kind}FavoriteFolder/getSelectList", token("admin01", "Admin1234")).getJSONObject("data")
            .getJSONArray("list").toJavaList(FavoriteFolder::class.java).map { it.name to it.num }

    @Test
    fun starIntoAChosenFolderOrANewOne() {
        open("admin01", "Admin1234", "烟草商品")
        val list = { device.top() as TobaccoListActivity }
        waitFor("list and folders") { device.top() is TobaccoListActivity && list().mAdapter.data.size == 8 && list().mFolders.size == 2 }
        click(rowView(list().list(), 0, R.id.ivStar))
        device.tap("促销")
        waitFor("starred") { folders("goods") == listOf("默认收藏夹" to 2, "促销" to 1) }
        device.tap("tvSure")
        click(rowView(list().list(), 1, R.id.ivStar))
        device.tap("tvAddFolder")
        device.type("etNewBuildName", "新夹")
        device.tap("tvSure")
        waitFor("new folder holds the item") { folders("goods").contains("新夹" to 1) }
    }

    @Test
    fun starGoodsIntoAChosenFolderOrANewOne() {
        open("admin01", "Admin1234", "非烟商品")
        val list = { device.top() as GoodsListActivity }
        waitFor("list and folders") { device.top() is GoodsListActivity && list().mAdapter.data.size == 6 && list().mFolders.size == 2 }
        click(rowView(list().list(), 0, R.id.ivStar))
        device.tap("促销")
        waitFor("starred") { folders("nonGoods") == listOf("默认收藏夹" to 1, "促销" to 1) }
        device.tap("tvSure")
        click(rowView(list().list(), 1, R.id.ivStar))
        device.tap("tvAddFolder")
        device.type("etNewBuildName", "新夹")
        device.tap("tvSure")
        waitFor("new folder holds the item") { folders("nonGoods").contains("新夹" to 1) }
    }

    @Test
    fun stayListSwitchesRemovesAndTicksAll() {
        open("admin01", "Admin1234", "烟草商品")
        waitFor("list") { (device.top() as? TobaccoListActivity)?.mAdapter?.data?.size == 8 }
        device.tap("llToStay")
        val stay = { device.top() as TobaccoStayListActivity }
        waitFor("first folder, all ticked") { device.top() is TobaccoStayListActivity && stay().mAdapter.data.size == 2 && stay().mAdapter.isAllChecked() }
        device.tap("tvAllCheck")
        assertEquals(0, stay().mAdapter.getCheckedItemList().size)
        click(rowView(stay().list(), 0, R.id.ctvSelect))
        device.tap("tvRemove")
        device.tap("tvSure")
        waitFor("one left") { stay().mAdapter.data.size == 1 && folders("goods")[0] == ("默认收藏夹" to 1) }
        device.tap("llFoldersSelect")
        device.tap("促销")
        waitFor("switched to the empty folder") { device.find("tvToCollect") != null }
    }

    @Test
    fun goodsStayListSwitchesRemovesAndTicksAll() {
        api("app/v1.2.5/nonGoodsFavorite/save", token("admin01", "Admin1234"), "goods_favorite_folder_id", "1", "goods_ids", "3")
        open("admin01", "Admin1234", "非烟商品")
        waitFor("list") { (device.top() as? GoodsListActivity)?.mAdapter?.data?.size == 6 }
        device.tap("tvStay")
        val stay = { device.top() as GoodsStayListActivity }
        waitFor("first folder, all ticked") { device.top() is GoodsStayListActivity && stay().mAdapter.data.size == 2 && stay().mAdapter.isAllChecked() }
        device.tap("tvAllCheck")
        assertEquals(0, stay().mAdapter.getCheckedItemList().size)
        click(rowView(stay().list(), 0, R.id.ctvSelect))
        device.tap("tvRemove")
        device.tap("tvSure")
        waitFor("one left") { stay().mAdapter.data.size == 1 && folders("nonGoods")[0] == ("默认收藏夹" to 1) }
        device.tap("llFoldersSelect")
        device.tap("促销")
        waitFor("switched to the empty folder") { device.find("tvToCollect") != null }
        device.tap("tvToCollect")
        waitFor("the list follows the chosen folder") { (device.top() as? GoodsListActivity)?.mFolderName == "促销" }
    }

    @Test
    fun manageTobaccoFoldersAddRenameDeleteAndReorder() {
        open("admin01", "Admin1234", "烟草商品")
        waitFor("list") { (device.top() as? TobaccoListActivity)?.mAdapter?.data?.size == 8 }
        device.tap("llToStay")
        device.tap("tvFolderManage")
        val adapter = { device.top().list().adapter as FavoriteFolderListAdapter }
        waitFor("folders") { device.top() is FavoriteFolderManageListActivity && adapter().data.size == 2 }
        device.tap("llAddFolder")
        device.type("etNewBuildName", "雪茄")
        device.tap("tvSure")
        waitFor("added") { adapter().data.map { it.name } == listOf("默认收藏夹", "促销", "雪茄") }
        click(rowView(device.top().list(), 2, R.id.clContent))
        device.type("etNewBuildName", "细支")
        device.tap("tvSure")
        waitFor("renamed") { adapter().data.last().name == "细支" }
        click(rowView(device.top().list(), 0, R.id.ivDelete))
        waitFor("asks first") { device.find(string(R.string.whather_to_delete_this_has_data_folder)) != null }
        device.tap("tvSure")
        waitFor("deleted") { adapter().data.map { it.name } == listOf("促销", "细支") }
        val list = device.top().list()
        val drag = adapter().draggableModule
        drag.onItemDragStart(list.findViewHolderForAdapterPosition(1)!!)
        drag.onItemDragMoving(list.findViewHolderForAdapterPosition(1)!!, list.findViewHolderForAdapterPosition(0)!!)
        drag.onItemDragEnd(list.findViewHolderForAdapterPosition(0)!!)
        waitFor("new order kept") { folders("goods").map { it.first } == listOf("细支", "促销") }
    }

    @Test
    fun manageFoldersAddRenameDeleteAndReorder() {
        open("admin01", "Admin1234", "非烟商品")
        waitFor("list") { (device.top() as? GoodsListActivity)?.mAdapter?.data?.size == 6 }
        device.tap("tvStay")
        device.tap("tvFolderManage")
        val adapter = { device.top().list().adapter as FavoriteFolderListAdapter }
        waitFor("folders") { device.top() is FavoriteFolderManageListActivity && adapter().data.size == 2 }
        device.tap("llAddFolder")
        device.type("etNewBuildName", "饮料")
        device.tap("tvSure")
        waitFor("added") { adapter().data.map { it.name } == listOf("默认收藏夹", "促销", "饮料") }
        click(rowView(device.top().list(), 2, R.id.clContent))
        device.type("etNewBuildName", "零食")
        device.tap("tvSure")
        waitFor("renamed") { adapter().data.last().name == "零食" }
        click(rowView(device.top().list(), 0, R.id.ivDelete))
        waitFor("asks first") { device.find(string(R.string.whather_to_delete_this_has_data_folder)) != null }
        device.tap("tvSure")
        waitFor("deleted") { adapter().data.map { it.name } == listOf("促销", "零食") }
        val list = device.top().list()
        val drag = adapter().draggableModule
        drag.onItemDragStart(list.findViewHolderForAdapterPosition(1)!!)
        drag.onItemDragMoving(list.findViewHolderForAdapterPosition(1)!!, list.findViewHolderForAdapterPosition(0)!!)
        drag.onItemDragEnd(list.findViewHolderForAdapterPosition(0)!!)
        waitFor("new order kept") { folders("nonGoods").map { it.first } == listOf("零食", "促销") }
    }

    @Test
    fun multiSelectStarsAndRemovesMany() {
        open("admin01", "Admin1234", "非烟商品")
        val list = { device.top() as GoodsListActivity }
        waitFor("list") { device.top() is GoodsListActivity && list().mAdapter.data.size == 6 && list().mFolders.size == 2 }
        device.tap("ctv_allcheck")
        val choose = { device.top().list().adapter as GoodsChooseAdapter }
        waitFor("choose screen") { device.top() is GoodsChooseActivity && choose().data.size == 6 }
        click(rowView(device.top().list(), 0, R.id.ctvSelect))
        click(rowView(device.top().list(), 1, R.id.ctvSelect))
        device.tap("tvStar")
        device.tap("促销")
        waitFor("two starred") { folders("nonGoods")[1] == ("促销" to 2) }
        device.tap("tvSure")
        for (row in listOf(0, 1, 4)) click(rowView(device.top().list(), row, R.id.ctvSelect)) // only 可口可乐330ml stays ticked
        device.tap("tvRemove")
        waitFor("removed from the current folder") { folders("nonGoods")[0] == ("默认收藏夹" to 0) }
    }

    @Test
    fun tobaccoMultiSelectStarsAndRemovesMany() {
        open("admin01", "Admin1234", "烟草商品")
        val list = { device.top() as TobaccoListActivity }
        waitFor("list") { device.top() is TobaccoListActivity && list().mAdapter.data.size == 8 && list().mFolders.size == 2 }
        device.tap("ctv_allcheck")
        val choose = { device.top().list().adapter as GoodsChooseAdapter }
        waitFor("choose screen") { device.top() is GoodsChooseActivity && choose().data.size == 8 }
        click(rowView(device.top().list(), 0, R.id.ctvSelect))
        click(rowView(device.top().list(), 1, R.id.ctvSelect))
        device.tap("tvStar")
        device.tap("促销")
        waitFor("two starred") { folders("goods")[1] == ("促销" to 2) }
        device.tap("tvSure")
        for (row in listOf(0, 1, 5, 7)) click(rowView(device.top().list(), row, R.id.ctvSelect)) // only 玉溪(软) and 中华(硬) stay ticked
        device.tap("tvRemove")
        waitFor("removed from the current folder") { folders("goods")[0] == ("默认收藏夹" to 0) }
    }
}

/*
 * Lists goods rows in one shared layout and tracks a per-item isChecked flag, with selection
 * capped at MAX_CHECKED_NUMBER. checkAll, isAllChecked and the two overflow checks all read or
 * write that flag on the shared data list. mAdapterType, set before binding, decides in GoodsVH
 * which extra controls a row shows, and canDelete turns swiping on or off for normal rows.
 * starItem and unStarItem change one item's in_waitPrint and folder_num, then redraw only that
 * row.
 */
package com.android.jcycgj.ui.adapter

import android.view.View

import com.android.jcycgj.R
import com.android.jcycgj.bean.Goods
import com.android.jcycgj.ui.adapter.vh.BaseVH
import kotlinx.android.synthetic.main.item_tobacco.view.*

class GoodsAdapter(data: ArrayList<Goods>) :
    BaseAdapter<Goods, GoodsAdapter.GoodsVH>(R.layout.item_tobacco, data) {

    companion object {
        const val TYPE_NORMAL = 1
        const val TYPE_SEARCH = 2
        const val TYPE_WATING = 3
    }

    val MAX_CHECKED_NUMBER = 200
    var mAdapterType: Int = TYPE_NORMAL
    var canDelete: Boolean = false

    init {
        // Registers these row views so that taps on them reach the adapter's child-click listener.
        this.addChildClickViewIds(
            R.id.tvDelete,
            R.id.vClick,
            R.id.tvPricePacket,
            R.id.tvUnit,
            R.id.ctvSelect,
            R.id.ivStar,
            R.id.ivPrint,
            R.id.iv_print_price_edit
        )
    }

    fun setAdapterType(type: Int) {
        mAdapterType = type
    }

    fun getCheckedItemList(): ArrayList<Goods> {
        val list = arrayListOf<Goods>()
        data.forEach { if (it.isChecked) list.add(it) }

        return list
    }

    fun isAllChecked(): Boolean {
        var all = false
        var checkedIndex = 0
        data.forEach {
            if (it.isChecked) {
                checkedIndex++
            }
        }

        // An empty list gives false; a list of 250 items with 200 checked gives true through the
        // cap branch.
        all = when {
            checkedIndex >= data.size -> {
                checkedIndex != 0
            }
            data.size >= MAX_CHECKED_NUMBER && checkedIndex >= MAX_CHECKED_NUMBER -> {
                true
            }
            else -> false
        }

        return all
    }

    fun checkAll(status: Boolean) {
        when {
            // With 250 items, checking all sets only indices 0 to 199, while unchecking clears
            // every item.
            status && data.size > MAX_CHECKED_NUMBER -> {
                repeat(MAX_CHECKED_NUMBER) {
                    data[it].isChecked = status
                }
            }
            else -> {
                data.forEach {
                    it.isChecked = status
                }
            }
        }

        refreshData()
    }

    fun isOverflow() = data.size > MAX_CHECKED_NUMBER

    // Uses >= so that exactly 200 checked items already counts as full, while isOverflow needs
    // more than 200 items in the list.
    fun isCheckedOverflow() = getCheckedItemList().size >= MAX_CHECKED_NUMBER

    fun starItem(position: Int) {
        // Sets in_waitPrint to 1 and raises folder_num by one, while unStarItem sets 2 and lowers
        // it.
        data[position].in_waitPrint = 1
        data[position].folder_num++
        notifyItemChanged(position)
    }

    fun unStarItem(position: Int) {
        data[position].in_waitPrint = 2
        data[position].folder_num--
        notifyItemChanged(position)
    }

    inner class GoodsVH(itemView: View) : BaseVH<Goods>(itemView) {
        override fun setData(goods: Goods) {
            // 商品详情
            itemView.tvName.text = goods.goods_name
            // An empty price leaves the text blank rather than showing the label with no value.
            itemView.tvPricePacket.text =
                if (goods.price.isNotEmpty()) getString(R.string.price_with_value, goods.price) else ""
            itemView.tvAddress.text = getString(R.string.origin_with_value, goods.origin)
            itemView.tvSpecs.text = getString(R.string.standards_with_value, goods.standards)
            itemView.tvUnit.text = if (goods.unit.isNotEmpty()) {
                getString(R.string.unit_value, goods.unit)
            } else {
                ""
            }

            // 根据类型进行布局适配
            when (mAdapterType) {
                // Normal and search types share one setup, and any other type value leaves these
                // controls as they are.
                TYPE_NORMAL, TYPE_SEARCH -> setOthersNormal(goods)
                TYPE_WATING -> setOthersWaiting(goods)
            }
        }

        private fun setOthersNormal(goods: Goods) {
            itemView.ivStar.visibility = View.VISIBLE
            itemView.ivPrint.visibility = View.VISIBLE
            itemView.menuLayout.setSwipeEnable(canDelete)
            itemView.iv_print_price_edit.visibility= if (goods.is_edit_price) View.VISIBLE else View.GONE
        }

        private fun setOthersWaiting(goods: Goods) {
            itemView.ctvSelect.visibility = View.VISIBLE
            itemView.ctvSelect.isChecked = goods.isChecked
        }

    }

}

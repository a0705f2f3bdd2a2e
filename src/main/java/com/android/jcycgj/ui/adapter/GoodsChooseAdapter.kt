/*
 * Binds goods rows for a selection screen, reusing the shared row layout with swiping off and the
 * check box always shown. Only the check box is registered for child clicks. Selection state lives
 * in each item's isChecked, and checkAll, isAllChecked and the overflow checks apply the same
 * 200-item cap to it.
 */
package com.android.jcycgj.ui.adapter

import android.view.View

import com.android.jcycgj.R
import com.android.jcycgj.bean.Goods
import com.android.jcycgj.bean.TobaccoBean
import com.android.jcycgj.ui.adapter.vh.BaseVH
import kotlinx.android.synthetic.main.item_tobacco.view.*

class GoodsChooseAdapter(data: List<Goods>) :
        BaseAdapter<Goods, GoodsChooseAdapter.ChooseVH>(R.layout.item_tobacco, data) {

    private val MAX_CHECKED_NUMBER = 200

    init {
        this.addChildClickViewIds(
                R.id.ctvSelect
        )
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

        all = when {
            // Empty data gives false; otherwise this is true when every item is checked, or when
            // at least 200 items exist and 200 are checked.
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
            // With 250 items, checking all touches indices 0 to 199 only, and unchecking clears
            // all items.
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

    fun isCheckedOverflow() = getCheckedItemList().size >= MAX_CHECKED_NUMBER

    inner class ChooseVH(itemView: View) : BaseVH<Goods>(itemView) {
        override fun setData(item: Goods) {
            itemView.menuLayout.setSwipeEnable(false)
            itemView.ctvSelect.visibility = View.VISIBLE
            itemView.ctvSelect.isChecked = item.isChecked

            // 商品详情
            itemView.tvName.text = item.goods_name
            itemView.tvAddress.text = getString(R.string.origin_with_value, item.origin)
            itemView.tvSpecs.text = getString(R.string.standards_with_value, item.standards)
            // A non-blank print_price is shown through the price label, and otherwise the raw
            // price string is shown without the label.
            itemView.tvPricePacket.text =
                if (!item.print_price.isNullOrBlank()) getString(R.string.price_with_value, item.print_price!!) else item.price
            itemView.tvUnit.text = getString(R.string.unit_value, item.unit)

            // item_price is read through the TobaccoBean smart cast, so the bar price is shown
            // only for that type; other goods hide it so that a reused row does not keep an old
            // value.
            if (item is TobaccoBean) {
                itemView.tvPriceBar.visibility = View.VISIBLE
                itemView.tvPriceBar.text =
                    getString(R.string.item_bar_price_value, item.item_price)
            } else {
                itemView.tvPriceBar.visibility = View.GONE
            }
        }

    }

}

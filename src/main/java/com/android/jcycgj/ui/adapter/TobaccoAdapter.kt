/*
 * Binds TobaccoBean rows and keeps their check, star and price-edit flags for a list that runs in
 * one of three modes. mAdapterType decides which extra controls a row shows, and canDelete decides
 * whether normal and search rows can be swiped. Selection is capped at MAX_CHECKED_NUMBER:
 * checkAll marks only the first 200 items when there are more, and isAllChecked counts 200 checked
 * items in a longer list as all checked. Methods that change flags on the shared data then call
 * refreshData or notifyItemChanged so that rows are rebound.
 */
package com.android.jcycgj.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckedTextView
import com.android.jcycgj.R
import com.android.jcycgj.bean.TobaccoBean
import com.android.jcycgj.ui.adapter.vh.BaseVH
import com.android.jcycgj.ui.view.VerticalCenterSwipeMenuLayout

class TobaccoAdapter(data: ArrayList<TobaccoBean>) :
    BaseAdapter<TobaccoBean, TobaccoAdapter.TobaccoVH>(R.layout.item_tobacco, data) {
    /**
     * Upper limit on checked items that bulk selection keeps to.
     */
    private val MAX_CHECKED_NUMBER = 200
    /**
     * Read only while binding, so a change shows on a row only after that row is rebound.
     */
    var canDelete: Boolean = false
    var mAdapterType = TYPE_NORMAL

    init {
        addChildClickViewIds(R.id.vClick, R.id.ivStar, R.id.ivPrint, R.id.ctvSelect, R.id.iv_print_price_edit, R.id.tvPricePacket, R.id.tvDelete);
    }

    fun setAdapterType(type: Int) {
        mAdapterType = type
    }

    companion object {
        const val TYPE_NORMAL = 1
        const val TYPE_SEARCH = 2
        const val TYPE_WATING = 3
    }

    fun getCheckedItemList(): ArrayList<TobaccoBean> {
        val list = ArrayList<TobaccoBean>()
        data.forEach {
            if (it.isChecked)
                list.add(it)
        }
        return list
    }

    /**
     * For example, 250 items with 200 checked gives true, because the count differs from the size
     * but reaches the cap. 50 items with 49 checked gives false. An empty list gives false,
     * because the count is 0 even though it equals the size.
     */
    fun isAllChecked(): Boolean {
        var cnt = 0
        data.forEach {
            if (it.isChecked)
                cnt++
        }
        if (cnt != data.size) {
            return if (data.size >= MAX_CHECKED_NUMBER) {
                cnt >= MAX_CHECKED_NUMBER
            } else {
                false
            }
        }
        return if (cnt == 0) false else true
    }

    fun checkAll(status: Boolean) {
        // With more than 200 items, only indices 0 to 199 are set, and items past index 199 keep
        // whatever state they had. Unchecking, or a list of 200 or fewer, sets every item.
        if (status && data.size > MAX_CHECKED_NUMBER) {
            for (i in 0 until MAX_CHECKED_NUMBER) {
                data[i].isChecked = status
            }
        } else {
            data.forEach {
                it.isChecked = status
            }
        }
        refreshData()
    }

    fun isOverflow(): Boolean {
        return data.size > MAX_CHECKED_NUMBER;
    }

    /**
     * True once 200 or more items are checked, counted by building the checked list.
     */
    fun isCheckedOverflow(): Boolean {
        return getCheckedItemList().size >= MAX_CHECKED_NUMBER;
    }

    fun setIsPriceEditList(list: List<TobaccoBean>, isStatus: Boolean) {
        list.forEach {
            it.is_edit_price = isStatus
        }
        refreshData()
    }

    /**
     * Sets in_waitPrint to 1 and raises folder_num by one; unStarItem sets 2 and lowers it.
     * Calling either twice in a row changes the count twice.
     */
    fun starItem(position: Int) {
        data[position].in_waitPrint = 1
        data[position].folder_num++
        notifyItemChanged(position)
    }

    fun unStarItem(position: Int) {
        data[position].in_waitPrint = 2
        data[position].folder_num--
        notifyItemChanged(position)
    }

    inner class TobaccoVH(itemView: View) : BaseVH<TobaccoBean>(itemView) {
        override fun setData(tobaccoBean: TobaccoBean) {
            itemView.findViewById<TextView>(R.id.tvName).text = tobaccoBean.goods_name
            // A null print_price becomes empty, so the packet price text is cleared rather than
            // formatted.
            val pricePacket = tobaccoBean.print_price ?: ""
            itemView.findViewById<TextView>(R.id.tvPricePacket).text =
                if (pricePacket.isNotEmpty()) getString(
                    R.string.price_with_value,
                    pricePacket
                ) else ""
            itemView.findViewById<TextView>(R.id.tvAddress).text =
                getString(R.string.origin_with_value, tobaccoBean.origin)
            itemView.findViewById<TextView>(R.id.tvSpecs).text =
                getString(R.string.standards_with_value, tobaccoBean.standards)
            // tvPriceBar is made visible on every bind and then filled or emptied below, so a
            // recycled row never keeps another item's bar price.
            itemView.findViewById<TextView>(R.id.tvPriceBar).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.tvUnit).text =
                if (tobaccoBean.unit.isNotEmpty()) getString(
                    R.string.unit_value,
                    tobaccoBean.unit
                ) else ""
            if (tobaccoBean.isBarPriceAvaliable()) {
                val priceBar =
                    if (tobaccoBean.item_price.isNotEmpty()) getString(
                        R.string.price_with_value,
                        tobaccoBean.item_price
                    ) else ""
                val unitBar =
                    if (tobaccoBean.item_unit.isNotEmpty()) getString(
                        R.string.unit_value,
                        tobaccoBean.item_unit
                    ) else ""

                itemView.findViewById<TextView>(R.id.tvPriceBar).text =
                    priceBar + unitBar
            } else {
                itemView.findViewById<TextView>(R.id.tvPriceBar).text =
                    ""
            }
            // Any other mode value leaves the extra controls as the layout or the last bind left
            // them.
            when (mAdapterType) {
                TYPE_NORMAL, TYPE_SEARCH -> setOthersNormal(tobaccoBean)
                TYPE_WATING -> setOthersWaiting(tobaccoBean)
            }
        }

        private fun setOthersNormal(tobaccoBean: TobaccoBean) {
            itemView.findViewById<ImageView>(R.id.ivStar).visibility = View.VISIBLE
            itemView.findViewById<ImageView>(R.id.ivPrint).visibility = View.VISIBLE
            itemView.findViewById<ImageView>(R.id.iv_print_price_edit).visibility =
                if (tobaccoBean.is_edit_price) View.VISIBLE else View.GONE
            itemView.findViewById<VerticalCenterSwipeMenuLayout>(R.id.menuLayout).setSwipeEnable(canDelete)

        }

        private fun setOthersWaiting(tobaccoBean: TobaccoBean) {
            // Only waiting mode sets the select box. The normal path does not hide it, so its
            // visibility in other modes depends on the layout.
            itemView.findViewById<AppCompatCheckedTextView>(R.id.ctvSelect).visibility = View.VISIBLE
            itemView.findViewById<AppCompatCheckedTextView>(R.id.ctvSelect).isChecked = tobaccoBean.isChecked
        }
    }
}

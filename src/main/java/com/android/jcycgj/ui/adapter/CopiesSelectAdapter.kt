/*
 * Backs a checklist of goods in which each row shows name, origin, specs, price and unit, a check
 * box, and a TemplateNumView counter for the number of copies. Check state and copy count are
 * stored on each Goods item. The bulk methods edit them across data and then call refreshData,
 * while the counter callbacks edit one item and then notify the registered
 * CopiesNumChangeListener. Selection is capped at MAX_CHECKED_NUMBER by checkAll and measured
 * against that cap by isAllChecked and the overflow checks.
 */
package com.android.jcycgj.ui.adapter

import android.view.View
import android.widget.CheckedTextView
import android.widget.TextView
import com.android.jcycgj.R
import com.android.jcycgj.bean.Goods
import com.android.jcycgj.bean.TobaccoBean
import com.android.jcycgj.ui.adapter.vh.BaseVH
import com.android.jcycgj.ui.view.TemplateNumView

class CopiesSelectAdapter(data: MutableList<Goods>) : BaseAdapter<Goods, CopiesSelectAdapter.CopiesSelectViewHolder>(R.layout.item_copies_select, data) {

    init {
        // Taps on tv_num and on the check box reach the adapter's child-click listener.
        addChildClickViewIds(R.id.tv_num, R.id.ctv_check)
    }

    /**
     * Cap on how many rows count as a full selection; checkAll ticks at most this many, and
     * isAllChecked and isCheckedOverflow compare against it.
     */
    private val MAX_CHECKED_NUMBER = 200
    /**
     * Called after a row's counter changes, with the edited item, the count derived from the view,
     * and the view itself.
     */
    interface CopiesNumChangeListener {
        fun onChanged(goods: Goods, num: Int, templateNumView: TemplateNumView)
    }

    /**
     * Null until setLabelApplyNumChangeListener runs; while it is null, counter changes still
     * update items but no one is notified.
     */
    private var mCopiesNumChangeListener: CopiesNumChangeListener? = null

    /**
     * Sets every row's copy count back to 1, not 0, then refreshes so the counters redraw.
     */
    fun resetCopiesNumber() {
        data.forEach {
            it.num = 1
        }
        refreshData()
    }
    /**
     * Builds a new list on each call, holding the checked items in data order; it is empty when
     * nothing is checked.
     */
    fun getCheckedItemList(): ArrayList<Goods> {
        val itemList: ArrayList<Goods> = ArrayList()
        data.forEach {
            if (it.isChecked) itemList.add(it)
        }
        return itemList
    }

    /**
     * For lists under the cap this needs every row checked; otherwise it needs at least
     * MAX_CHECKED_NUMBER checked. With 150 rows and 150 checked it returns true, with 250 rows and
     * 200 checked it returns true, and with 250 rows and 199 checked it returns false. An empty
     * list gives true.
     */
    fun isAllChecked(): Boolean {
        var num = 0
        data.forEach {
            if (it.isChecked)
                num++
        }
        return !((num < data.size && data.size < MAX_CHECKED_NUMBER)
                || (num < MAX_CHECKED_NUMBER
                        && data.size >= MAX_CHECKED_NUMBER))
    }

    fun checkAll(status: Boolean) {
        // Only checking is capped: with 250 rows and status true, indices 0 to 199 are ticked and
        // rows 200 onward keep their previous state. Unchecking always clears every row.
        if (status && data.size > MAX_CHECKED_NUMBER) {
            for (i in 0 until MAX_CHECKED_NUMBER) {
                data[i].isChecked = status
            }
        }else {
            data.forEach {
                it.isChecked = status
            }
        }
        refreshData()
    }

    /**
     * True when there are more rows than the cap, which is the case where checkAll stops short of
     * the full list.
     */
    fun isOverflow(): Boolean {
        return data.size > MAX_CHECKED_NUMBER
    }

    /**
     * Uses >=, so it is already true when the checked count equals the cap.
     */
    fun isCheckedOverflow() : Boolean {
        return getCheckedItemList().size >= MAX_CHECKED_NUMBER
    }

    fun setLabelApplyNumChangeListener(listener: CopiesNumChangeListener) {
        mCopiesNumChangeListener = listener
    }

    inner class CopiesSelectViewHolder(itemView: View) : BaseVH<Goods>(itemView) {
        override fun setData(item: Goods) {
            itemView.findViewById<TextView>(R.id.tvName).text = item.goods_name
            itemView.findViewById<CheckedTextView>(R.id.ctv_check).isChecked = item.isChecked
            itemView.findViewById<TextView>(R.id.tvAddress).text = getString(R.string.origin_with_value, item.origin)
            itemView.findViewById<TextView>(R.id.tvSpecs).text = getString(R.string.standards_with_value, item.standards)
            // Shows print_price, formatted, when it has text; otherwise shows the raw price field
            // unformatted.
            itemView.findViewById<TextView>(R.id.tvPricePacket).text = if (item.print_price.isNullOrBlank()) item.price else getString(R.string.price_with_value, item.print_price!!)
            itemView.findViewById<TextView>(R.id.tvUnit).text = getString(R.string.unit_value, item.unit)
            // The bar price row appears only for TobaccoBean items; the else branch hides it again
            // because a recycled row may still show it from an earlier tobacco item.
            if (item is TobaccoBean) {
                itemView.findViewById<TextView>(R.id.tvPriceBar).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.tvPriceBar).text = getString(R.string.item_bar_price_value, item.item_price)
            } else {
                itemView.findViewById<TextView>(R.id.tvPriceBar).visibility = View.GONE
            }
            // The counter holds a Float, so the Int count is converted before it is set.
            itemView.findViewById<TemplateNumView>(R.id.tnvChangeCopiesNumber).setNum(item.num.toString().toFloat())
            itemView.findViewById<TemplateNumView>(R.id.tnvChangeCopiesNumber).apply {
                // A new listener is attached on each bind, so its callbacks capture the item now
                // bound to this row.
                setOnCounterListener(object : TemplateNumView.OnCounterListener {

                    override fun onAdd(num: Float) {
                        // Runs only if the counter allows adding: it increments the item, asks for
                        // this position to be redrawn, then reports the view's current number plus
                        // one as the new count.
                        if (itemView.findViewById<TemplateNumView>(R.id.tnvChangeCopiesNumber).isCanAdd()) {
                            item.num++
                            notifyItemChanged(adapterPosition)
                            mCopiesNumChangeListener?.onChanged(item, itemView.findViewById<TemplateNumView>(R.id.tnvChangeCopiesNumber).getNum().plus(1).toInt(), itemView.findViewById<TemplateNumView>(R.id.tnvChangeCopiesNumber))
                        }
                    }

                    override fun onMinus(num: Float) {
                        // Mirror of onAdd: guarded by isCanMinus, it decrements the item and
                        // reports the view's current number minus one.
                        if (itemView.findViewById<TemplateNumView>(R.id.tnvChangeCopiesNumber).isCanMinus()) {
                            item.num--
                            notifyItemChanged(adapterPosition)
                            mCopiesNumChangeListener?.onChanged(item, itemView.findViewById<TemplateNumView>(R.id.tnvChangeCopiesNumber).getNum().minus(1).toInt(), itemView.findViewById<TemplateNumView>(R.id.tnvChangeCopiesNumber))
                        }
                    }
                })
            }
        }
    }
}

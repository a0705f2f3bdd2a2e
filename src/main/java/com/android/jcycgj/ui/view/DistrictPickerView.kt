/*
 * A pop-up picker built on BasePickerView that shows DistrictBean rows as a checkable list inside
 * the layout named by PickerOptions.layoutRes. Construction inflates that layout and creates an
 * empty adapter, and updateDistrictList supplies the rows later. Taps are handled in one of two
 * modes: in statistics mode row 0 acts as a select-all row that mirrors the other rows. Otherwise
 * rows toggle freely, a leading not_sync row excludes all others, and a count label is refreshed.
 * getSelectedList reads the checked rows back, skipping row 0 in statistics mode.
 */
package com.android.jcycgj.ui.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.jcycgj.R
import com.android.jcycgj.bean.DistrictBean
import com.android.jcycgj.ui.adapter.DistrictSelectAdapter
import com.bigkoo.pickerview.configure.PickerOptions
import com.bigkoo.pickerview.view.BasePickerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener

class DistrictPickerView(context: Context, pickerOptions: PickerOptions) : BasePickerView(context) {
    lateinit var customView: View
    lateinit var recyclerView: RecyclerView
    lateinit var mAdapter: DistrictSelectAdapter
    /**
     * Switches the tap handling, isAllSelected and getSelectedList to treat row 0 as a select-all
     * row rather than a district.
     */
    private var isStaistics = false
    lateinit var districtSelectedListener: DistrictSelectedListener
    var context: Context
    /**
     * When false, checkSelectCount still counts but leaves tv_select_count untouched.
     */
    private var isNeededToShowPickNumbers = true

    init {
        this.mPickerOptions = pickerOptions
        this.context = context
        initView(context)
    }

    private fun initView(context: Context) {
        // These run before inflation, which attaches the custom layout to the base class's
        // contentContainer.
        setDialogOutSideCancelable()
        initViews()
        initAnim()
        /* Custom view.*/
        customView = LayoutInflater.from(context).inflate(mPickerOptions!!.layoutRes, contentContainer)
        // customListener is only set by the builder's setLayoutRes, so that call is required
        // before build.
        mPickerOptions!!.customListener.customLayout(customView)
        setOutSideCancelable(mPickerOptions!!.cancelable)
        // The layout must contain rv_district, tv_select_count, tv_select_all and tv_select_title,
        // because later calls look them up without null checks.
        recyclerView = findViewById(R.id.rv_district) as RecyclerView
        recyclerView.layoutManager = LinearLayoutManager(context)
        mAdapter = DistrictSelectAdapter(ArrayList())
        recyclerView.adapter = mAdapter
        initEvents()
    }

    override fun initEvents() {
        mAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Example with rows [All, A, B] and A checked: tapping B checks it and row 0
                // becomes checked. Tapping row 0 when all are checked clears every row, including
                // row 0.
                if (isStaistics()) {
                    if (position > 0) {
                        mAdapter.data[position]!!.isChecked = !mAdapter.data[position]!!.isChecked
                        mAdapter.data[0]!!.isChecked = isAllSelected()
                    } else if (isAllSelected()) {
                        unSelectAll()
                    } else {
                        selectAll()
                    }
                    // the first item reflects the select-all state, so refresh everything
                    mAdapter.notifyDataSetChanged()
                } else {
                    mAdapter.data[position]!!.isChecked = !mAdapter.data[position]!!.isChecked
                    // The not_sync row is exclusive. Checking another row clears it, and tapping
                    // it clears every other row whether it ends up checked or not.
                    if (mAdapter.data[0]!!.name == context!!.getString(R.string.not_sync)) {
                        if (position > 0) {
                            mAdapter.data[0]!!.isChecked = false
                        } else {
                            var i = 1
                            val len = mAdapter.data.size
                            while (i < len) {
                                mAdapter.data[i]!!.isChecked = false
                                i++
                            }
                        }
                        mAdapter.notifyDataSetChanged()
                    } else {
                        // Only the tapped row changed, so only that row is redrawn.
                        mAdapter!!.notifyItemChanged(position)
                    }
                    checkSelectCount()
                }
            }
        })
    }

    fun checkSelectCount() {
        var count = 0
        // The count includes row 0, whatever it holds.
        for (item in mAdapter.data) {
            if (item!!.isChecked) {
                count++
            }
        }
        if (isNeededToShowPickNumbers) {
            // Example with 5 rows: 2 checked gives "(2)", and 5 checked gives the full-selection
            // text. An empty list matches this branch, because 0 equals the size.
            if (count == mAdapter!!.data.size) {
                val tvSelectCount = customView.findViewById<TextView>(R.id.tv_select_count)
                tvSelectCount.setText("(全)")
            } else if (count == 0) {
                val tvSelectCount = customView.findViewById<TextView>(R.id.tv_select_count)
                tvSelectCount.setText("")
            } else {
                val tvSelectCount = customView.findViewById<TextView>(R.id.tv_select_count)
                tvSelectCount.setText("($count)")
            }
        }
    }

    fun updateDistrictList(list: List<DistrictBean>) {
        mAdapter!!.setList(list)
    }

    fun getSelectedList(): List<DistrictBean> {
        val selectedList = ArrayList<DistrictBean>()
        if (isStaistics) {
            // Index 0 is the select-all row in this mode, so it is left out.
            for (i in 1 until mAdapter.data.size) {
                if (mAdapter.data[i]!!.isChecked) {
                    selectedList.add(mAdapter.data[i]!!)
                }
            }
        } else {
            for (item in mAdapter.data) {
                if (item!!.isChecked) {
                    selectedList.add(item)
                }
            }
        }
        return selectedList
    }

    fun getSelectCountText(): String {
        val tvSelectCount = customView.findViewById<TextView>(R.id.tv_select_count)
        // Returns the label's current text, which is only updated by checkSelectCount.
        return tvSelectCount.getText().toString()
    }

    fun setDistrictListener(listener: DistrictSelectedListener) {
        this.districtSelectedListener = listener
    }

    fun isAllSelected(): Boolean {
        // Ignores row 0, so a list holding only that row, or no rows, counts as all selected.
        if (isStaistics) {
            var i = 1
            val len = mAdapter.data.size
            while (i < len) {
                if (!mAdapter.data[i]!!.isChecked) {
                    return false
                }
                i++
            }
        } else {
            for (item in mAdapter.data) {
                if (!item!!.isChecked) {
                    return false
                }
            }
        }
        return true
    }

    fun selectAll() {
        // Includes row 0, so in statistics mode the select-all row becomes checked too.
        for (item in mAdapter.data) {
            item!!.isChecked = true
        }
        mAdapter.notifyDataSetChanged()
        val tvSelectAll = customView.findViewById<TextView>(R.id.tv_select_all)
        tvSelectAll.setTextColor(context!!.resources.getColor(R.color.colorPrimary))
    }

    fun unSelectAll() {
        // Includes row 0, so in statistics mode the select-all row is cleared too.
        for (item in mAdapter.data) {
            item!!.isChecked = false
        }
        mAdapter.notifyDataSetChanged()
        val tvSelectAll = customView.findViewById<TextView>(R.id.tv_select_all)
        tvSelectAll.setTextColor(context!!.resources.getColor(R.color.font_content_b))
    }

    fun setTitle(title: String): DistrictPickerView {
        val tvTitle = customView.findViewById<TextView>(R.id.tv_select_title)
        tvTitle.setText(title)
        return this
    }

    fun isStaistics(): Boolean {
        return isStaistics
    }

    fun setStaistics(staistics: Boolean) {
        isStaistics = staistics
    }

    /**
     * Chainable form of setStaistics(true).
     */
    fun isStaistics_2(): DistrictPickerView {
        isStaistics = true
        return this
    }

    fun isNeededToShowPickNumbers(): Boolean {
        return isNeededToShowPickNumbers
    }

    fun setNeededToShowPickNumbers(neededToShowPickNumbers: Boolean) {
        isNeededToShowPickNumbers = neededToShowPickNumbers
    }

    /**
     * Chainable form of setNeededToShowPickNumbers.
     */
    fun isNeedShowDistrictPickNumber(isNeeded: Boolean): DistrictPickerView {
        isNeededToShowPickNumbers = isNeeded
        return this
    }

    interface DistrictSelectedListener {
        fun onDistrictSelectConfirmed(list: List<DistrictBean>)
    }
}

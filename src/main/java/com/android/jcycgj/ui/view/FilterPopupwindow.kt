/*
 * Shows a full-height popup on the right that lists ConditionBean items sorted by first letter,
 * with sticky letter headers and a side bar of letters that scrolls the list to the first item of
 * the touched letter. Builder gathers the settings, fills any empty firstLetter from the item's
 * name and calls init, which builds and shows the window, then sorts the list, binds the adapter
 * and builds the letter index. The letters map is read from the sorted list, so sorting must come
 * first or side-bar jumps land on the wrong rows. Create, reset, confirm and dismiss events are
 * passed to ActionsCallback.
 */
package com.android.jcycgj.ui.view

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.jcycgj.R
import com.android.jcycgj.bean.ConditionBean
import com.android.jcycgj.ui.adapter.ConditionFilterAdapter
import com.android.jcycgj.util.LetterUtils
import com.bigkoo.quicksidebar.listener.OnQuickSideBarTouchListener
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration
import kotlinx.android.synthetic.main.popupwindow_brand_filter.view.*
import java.text.Collator
import java.util.Collections
import java.util.Locale

class FilterPopupwindow {
    var mContext: Context? = null
    var mTitle: String = ""
    var mConditionList: List<ConditionBean>? = null
    var mActionsCallback: ActionsCallback? = null
    /**
     * Maps each first letter to the index of its first item in the sorted list; getLetterList
     * rebuilds it and the side-bar listener reads it.
     */
    val letters = HashMap<String, Int>()



    companion object {
        const val SELECT_MODE_SINGLE = 1
        const val SELECT_MODE_MULTI = 2
    }
    /**
     * Inflates the layout into a focusable popup that closes on an outside touch. Reset notifies
     * the callback and then closes the window, and onCreate fires before the window is shown.
     */
    private fun buildPopupwindow(): PopupWindow {
        val window = PopupWindow()
        window.width = ViewGroup.LayoutParams.WRAP_CONTENT
        window.height = ViewGroup.LayoutParams.MATCH_PARENT
        window.isFocusable = true
        window.isTouchable = true
        window.isOutsideTouchable = true
        val view = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_brand_filter, null)
        window.contentView = view
        window.animationStyle = R.style.popwin_anim_style
        view.tv_reset.setOnClickListener {
            mActionsCallback?.onReset()
            window.dismiss()
        }
        view.tvTitle.text = mTitle
        window.setOnDismissListener {
            mActionsCallback?.onDismiss()
        }
        mActionsCallback?.onCreate()
        return window
    }

    /**
     * The window is shown before the adapter gets its data, so the list fills in after the popup
     * appears.
     */
    fun init(context: Context, decorView: View?, selectMode:Int, title: String) {
        this.mContext = context
        this.mTitle = title
        val adapter = ConditionFilterAdapter(arrayListOf())
        val popupWindow = buildPopupwindow()
        popupWindow.contentView.tv_confirm.setOnClickListener {
            mActionsCallback?.onConfirm(adapter.getCheckedItems())
            popupWindow.dismiss()
        }
        popupWindow.showAtLocation(decorView, Gravity.RIGHT, 0, 0)
        popupWindow.contentView.rv_condition_filter.layoutManager = LinearLayoutManager(mContext)
        popupWindow.contentView.rv_condition_filter.adapter = adapter
        popupWindow.contentView.quickSideBarView.setOnQuickSideBarTouchListener(object : OnQuickSideBarTouchListener {
            override fun onLetterChanged(letter: String, position: Int, y: Float) {
                popupWindow.contentView.quickSideBarTipsView.setText(letter, position, y)
                //有该首字母，则滚动到对应位置
                if (letters.containsKey(letter)) {
                    popupWindow.contentView.rv_condition_filter.scrollToPosition(letters[letter]!!)
                }
            }

            override fun onLetterTouching(touching: Boolean) {
                if (touching) {
                    popupWindow.contentView.quickSideBarTipsView.visibility = View.VISIBLE
                } else {
                    popupWindow.contentView.quickSideBarTipsView.visibility = View.INVISIBLE
                }
            }
        })
        // Sorting runs before setList and getLetterList so that adapter positions and the stored
        // letter indices refer to the same order.
        sortContditionList()
        // In single mode every item gets type 1 before the adapter binds it.
        if (selectMode == SELECT_MODE_SINGLE) {
            mConditionList?.forEach {
                it.type = 1
            }
        }
        adapter.setList(mConditionList)
        adapter.setOnItemChildClickListener { _, view, position ->
            when(view.id){
                R.id.tv_condition_add -> {
                    when(selectMode){
                        SELECT_MODE_SINGLE -> {
                            // Tapping an unselected item while another is checked clears all
                            // selections first, so at most one item stays selected. Example: A is
                            // selected and B is tapped, so A is cleared and B is selected; tapping
                            // B again leaves nothing selected. Several rows can change, hence the
                            // full refresh.
                            if (!adapter.data[position].isSelected && adapter.getCheckedItems().isNotEmpty()){
                                adapter.data.forEach {
                                    it.isSelected = false
                                }
                            }
                            adapter.data[position].isSelected = !adapter.data[position].isSelected
                            adapter.notifyDataSetChanged()
                        }
                        SELECT_MODE_MULTI -> {
                            // Only the tapped row changes, so refreshing that one position is
                            // enough.
                            adapter.data[position].isSelected = !adapter.data[position].isSelected
                            adapter.notifyItemChanged(position)
                        }
                    }
                }
            }
        }
        popupWindow.contentView.rv_condition_filter.addItemDecoration(StickyRecyclerHeadersDecoration(adapter))
        popupWindow.contentView.quickSideBarView.setLetters(getLetterList())
    }

    /**
     * 按首字母排序
     */
   fun sortContditionList() {
       val collator = Collator.getInstance(Locale.ENGLISH)
        //根据首字母升序排列，"#"排在最后
        val conditionList = mConditionList ?: return
        // Collections.sort is stable, so items sharing a first letter keep their input order.
        // Example: firstLetters #, B, A sort to A, B, #.
        Collections.sort(conditionList, Comparator<ConditionBean> { o1, o2 ->
            when {
                o1.firstLetter == "#" && o2.firstLetter != "#" -> 1
                o1.firstLetter != "#" && o2.firstLetter == "#" -> -1
                else -> collator.compare(o1.firstLetter, o2.firstLetter)
            }
        })
    }

    /**
     * Walks the sorted list once and records only the first index of each letter, so the returned
     * letters follow list order without repeats. Example: A, A, B, # gives the map A to 0, B to 2
     * and # to 3, and the list A, B, #.
     */
    private fun getLetterList(): ArrayList<String> {
        //存放显示的字母
        val letterList = ArrayList<String>()
        // Clearing drops letters left over from an earlier list.
        letters.clear()
        mConditionList?.let { it ->
            for (i in 0 until it.size) {
                //取出首字母
                val letter = it[i].firstLetter
                //如果没有包含该字母，则装入集合和HashMap
                if (!letters.containsKey(letter)) {
                    letters[letter] = i
                    letterList.add(letter)//加入渲染字母
                }
            }
        }
        return letterList
    }

    /**
     * decorView is the anchor for showAtLocation, and selectMode defaults to multi.
     */
    class Builder(private val context: Context, private var decorView: View?) {
        var title: String = ""
        var actionsCallback: ActionsCallback? = null
        var conditionList: List<ConditionBean>? = null
        var selectMode: Int = SELECT_MODE_MULTI

        fun setDataList(conditionList: List<ConditionBean>): Builder {
            this.conditionList = conditionList
            return this
        }

        fun setActionsCallback_2(actionsCallback: ActionsCallback): Builder {
            this.actionsCallback = actionsCallback
            return this
        }

        fun setDecorView(decorView: View?): Builder {
            this.decorView = decorView
            return this
        }

        fun setSelectMode_2(selectMode: Int): Builder {
            this.selectMode = selectMode
            return this
        }

        fun setTitle_2(title: String): Builder {
            this.title = title
            return this
        }

        /**
         * Creating also shows the popup, because init displays the window. The callback is
         * attached before init so that onCreate reaches it. Beans with an empty firstLetter are
         * changed in place.
         */
        fun create(): FilterPopupwindow {
            val popupwindow = FilterPopupwindow()
            actionsCallback?.let {
                popupwindow.mActionsCallback = it
            }
            this.conditionList?.let {
                popupwindow.mConditionList = this.conditionList
                popupwindow.mConditionList?.forEach {
                    if ((it.firstLetter).isEmpty()){
                        it.firstLetter = LetterUtils.getFirstLetter(it.name)
                    }
                }
            }
            popupwindow.init(context, decorView, selectMode, title)
            return popupwindow
        }
    }

    /**
     * onCreate runs while the window is built. onConfirm receives the adapter's checked items just
     * before the window closes. onReset fires before dismissal, and onDismiss follows every close,
     * including one after reset or confirm.
     */
    interface ActionsCallback {
        fun onCreate()
        fun onDismiss()
        fun onReset()
        fun onConfirm(dataList: MutableList<ConditionBean>)
    }
}

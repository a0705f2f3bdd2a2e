/*
 * Shows a bottom picker with a single column of strings, using the pickerview library's
 * OptionsPickerView with a custom title bar. The nested Builder collects the title, host view,
 * starting index, entries and callback, and build() passes them to the constructor, which creates
 * the picker at once. The caller then calls show(). Confirming reports the chosen row's index
 * through the callback.
 */
package com.android.jcycgj.ui.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.android.jcycgj.R
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView

class BaseSingleSelectPopupWindow(builder: Builder) {

	/**
	 * Holds settings until build(); each setter returns the same Builder so calls can be chained,
	 * and anything not set keeps its default (empty title, index 0, no data, no listener).
	 */
	class Builder(val context: Context){
		var title: String = ""
			private set
		var selectDataListener: ((Int)->Unit)? = null
			private set
		var decorView: ViewGroup? = null
			private set
		var initSelectIndex = 0
			private set
		var data: MutableList<String>? = null
		fun setTitle(title:String): Builder {
			this.title=title
			return this
		}
		fun setDecorView(decorView: ViewGroup?): Builder {
			this.decorView = decorView
			return this
		}
		fun setInitSelectIndex(index: Int): Builder {
			this.initSelectIndex = index
			return this
		}
		fun setPickDatas(data: MutableList<String>): Builder {
			this.data = data
			return this
		}
		fun setSelectDataListener(onSelectData: (Int)->Unit): Builder{
			this.selectDataListener = onSelectData
			return this
		}

		fun build(): BaseSingleSelectPopupWindow {
			return BaseSingleSelectPopupWindow(this)
		}
	}

	private var mSingleSelectPopupWindow: OptionsPickerView<String>? = null

	/**
	 * The title bar's click handlers read mSingleSelectPopupWindow, which is only assigned once
	 * build() returns; this works because the handlers run on later user clicks.
	 */
	init {
		// Only options1, the index in the first and only column, is passed on; for entries
		// ["A","B","C"] with "B" chosen, the listener gets 1.
		mSingleSelectPopupWindow = OptionsPickerBuilder(builder.context, OnOptionsSelectListener { options1, option2, options3, v ->
			builder.selectDataListener?.invoke(options1)
		}).setLayoutRes(R.layout.pickview_custom_title, CustomListener { v: View ->
			val titleTextView = v.findViewById<TextView>(R.id.tv_title)
			titleTextView.text = builder.title
			v.findViewById<TextView>(R.id.tv_submit).setOnClickListener {
				// returnData() makes the library call the OnOptionsSelectListener above, so the
				// selection is only reported when the user confirms, and never on cancel.
				mSingleSelectPopupWindow?.returnData()
				mSingleSelectPopupWindow?.dismiss()
			}
			v.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
				mSingleSelectPopupWindow?.dismiss()
			}
		})
		.isDialog(false)
		.setDecorView(builder.decorView)
		.setSelectOptions(builder.initSelectIndex)
		.build()
		// Entries are set after build(), so the starting index given to setSelectOptions points
		// into this list.
		mSingleSelectPopupWindow?.setPicker(builder.data)
	}

	fun show() {
		mSingleSelectPopupWindow?.show()
	}
}

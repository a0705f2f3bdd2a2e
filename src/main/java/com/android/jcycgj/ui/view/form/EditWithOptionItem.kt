/*
 * A BaseEditItem form row built from the item_edit_with_option layout. Its overrides return the
 * layout, the value and label view ids, an option view id and a mode value.
 */
package com.android.jcycgj.ui.view.form

import android.content.Context
import android.util.AttributeSet

import com.android.jcycgj.R

class EditWithOptionItem : BaseEditItem {
	constructor(context: Context) : super(context)
	constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet)
	constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr)

	override fun getItemEditTextViewId(): Int {
		return R.id.tvEditValue
	}

	override fun getItemLabelTextViewId(): Int {
		return R.id.tvLabelTitle
	}

	override fun setLayoutResourceId(): Int {
		return R.layout.item_edit_with_option
	}

	/**
	 * Mode 2 differs from the 0 of PriceEditItem and the 1 of SelectEditItem; of the three rows,
	 * only this one also overrides getOptionViewId.
	 */
	override fun getMode(): Int {
		return 2
	}

	override fun getOptionViewId(): Int {
		return R.id.ivOptions
	}
}

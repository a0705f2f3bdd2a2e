/*
 * A concrete BaseEditItem for plain text entry. It supplies the item_edit_only layout, the
 * tvLabelTitle and tvEditValue ids and edit-only as its default mode.
 */
package com.android.jcycgj.ui.view.form

import android.content.Context
import android.util.AttributeSet

import com.android.jcycgj.R

class EditOnlyItem : BaseEditItem {
    @JvmOverloads
    constructor(context: Context) : super(context)

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun setLayoutResourceId(): Int {
        return R.layout.item_edit_only
    }

    override fun getItemLabelTextViewId(): Int {
        return R.id.tvLabelTitle
    }

    override fun getItemEditTextViewId(): Int {
        return R.id.tvEditValue
    }

    /**
     * A positive mode attribute in XML still overrides this default.
     */
    override fun getMode(): Int {
        return MODE_EDIT_ONLY
    }
}

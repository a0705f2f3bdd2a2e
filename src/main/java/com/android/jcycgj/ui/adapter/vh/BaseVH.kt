/*
 * Subclasses bind one item of type T in setData. getString formats string resources through the
 * item view's context.
 */
package com.android.jcycgj.ui.adapter.vh

import android.view.View
import androidx.annotation.StringRes
import com.chad.library.adapter.base.viewholder.BaseViewHolder

abstract class BaseVH<T>(itemView: View) : BaseViewHolder(itemView) {
    abstract fun setData(item: T)


    fun getString(@StringRes resourceId: Int, vararg formatArgs: Any): String =
        itemView.context.getString(resourceId, *formatArgs)

}

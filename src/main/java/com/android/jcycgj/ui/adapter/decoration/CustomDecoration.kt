package com.android.jcycgj.ui.adapter.decoration

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.android.jcycgj.R

/**
 * A list divider like DividerItemDecoration, drawn between items only (none after the last one),
 * with the app's default divider line.
 */
class CustomDecoration(context: Context, private val orientation: Int) : RecyclerView.ItemDecoration() {
    private val divider: Drawable = context.getDrawable(R.drawable.shape_item_divider_line_default)!!

    private fun isLast(view: View, parent: RecyclerView): Boolean {
        val position = parent.getChildAdapterPosition(view)
        return position == RecyclerView.NO_POSITION || position >= (parent.adapter?.itemCount ?: 0) - 1
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (isLast(view, parent)) return
        if (orientation == RecyclerView.VERTICAL) outRect.set(0, 0, 0, divider.intrinsicHeight.coerceAtLeast(1))
        else outRect.set(0, 0, divider.intrinsicWidth.coerceAtLeast(1), 0)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (isLast(child, parent)) continue
            if (orientation == RecyclerView.VERTICAL) {
                val top = child.bottom
                divider.setBounds(parent.paddingLeft, top, parent.width - parent.paddingRight, top + divider.intrinsicHeight.coerceAtLeast(1))
            } else {
                val left = child.right
                divider.setBounds(left, parent.paddingTop, left + divider.intrinsicWidth.coerceAtLeast(1), parent.height - parent.paddingBottom)
            }
            divider.draw(c)
        }
    }
}

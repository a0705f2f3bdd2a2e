/*
 * Adds a click listener built on OnNoDoubleClickListener, and a findView lookup that caches
 * children by id in a SparseArray stored as a tag.
 */
package com.obvavo.watermelon.expand

import android.util.SparseArray
import android.view.View
import com.project.watermelon.kotlin.R
import com.obvavo.watermelon.listener.OnNoDoubleClickListener

/**
 * 设置防重复点击监听
 */
fun View.setOnNotDoubleClickListener(outTime: Int = 300, onNoDoubleClickListener: (View) -> Unit) {
  // Replaces any existing click listener and passes outTime, which defaults to 300, to
  // OnNoDoubleClickListener.
  this.setOnClickListener(object : OnNoDoubleClickListener(outTime) {
    override fun onNoDoubleClick(v: View) {
      onNoDoubleClickListener.invoke(v)
    }
  })
}

/**
 * 寻找一个 View，并缓存在 tag 中
 */
fun <T : View> View.findView(id: Int): T {
  // The first call creates the cache. Later calls reuse it, and the cast to T is unchecked.
  var views = this.getTag(R.id.view_id) as SparseArray<View>?
  if (views == null) {
    views = SparseArray()
  }
  this.setTag(R.id.view_id, views)
  return (views?.get(id) ?: this.findViewById<View>(id).also {
    views.put(id, it)
  }) as T
}

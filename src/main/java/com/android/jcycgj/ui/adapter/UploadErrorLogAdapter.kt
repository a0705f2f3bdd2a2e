/*
 * Shows an upload error log as a tree of UploadErrorRow and UploadErrorColumn nodes. Rows get item
 * type 0 and columns type 1, so each is drawn by the provider registered for it; any other node
 * gets -1.
 */
package com.android.jcycgj.ui.adapter

import com.android.jcycgj.bean.UploadErrorColumn
import com.android.jcycgj.bean.UploadErrorRow
import com.android.jcycgj.ui.adapter.provider.UploadErrorColumnProvider
import com.android.jcycgj.ui.adapter.provider.UploadErrorRowProvider
import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseNode

class UploadErrorLogAdapter(data: MutableList<BaseNode>) : BaseNodeAdapter(data) {

    init {
        addNodeProvider(UploadErrorRowProvider())
        addNodeProvider(UploadErrorColumnProvider())
    }

    override fun getItemType(data: List<BaseNode>, position: Int): Int {
        val node = data[position]
        return when (node) {
            is UploadErrorRow -> 0
            is UploadErrorColumn -> 1
            else -> -1
        }
    }
}

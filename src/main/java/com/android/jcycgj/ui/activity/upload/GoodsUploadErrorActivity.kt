/*
 * Shows an upload error log. It parses a JSON array of UploadErrorRow from the "errorInfo" extra
 * and rebuilds each row as a node whose columns are child nodes. The rows go to an
 * UploadErrorLogAdapter in a vertical RecyclerView.
 */
package com.android.jcycgj.ui.activity.upload

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.android.jcycgj.R
import com.android.jcycgj.bean.UploadErrorColumn
import com.android.jcycgj.bean.UploadErrorRow
import com.android.jcycgj.ui.adapter.UploadErrorLogAdapter
import com.android.jcycgj.ui.base.BaseActivity
import com.chad.library.adapter.base.entity.node.BaseNode

class GoodsUploadErrorActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_upload_error_log


    override fun setTitleText() = getString(R.string.error_log)

    override fun init() {
        super.init()
        var adapter = UploadErrorLogAdapter(arrayListOf())
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(mActivity)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        if (intent != null) {
            // A missing extra becomes an empty JSON array, so the list shows no rows; text that is
            // not JSON makes the parser throw out of init.
            val errorInfo = intent.getStringExtra("errorInfo") ?: "[]"
            val arrays = JSON.parseArray(errorInfo, UploadErrorRow::class.java)
            val rows = arrayListOf<BaseNode>()
            // For each parsed row, every column is copied field by field into a new
            // UploadErrorColumn, so the columns become child nodes in row.nodes.
            for (k in arrays.indices) {
                val tempNodes = arrayListOf<BaseNode>()
                for (item in arrays[k].list.indices) {
                    val childNode = UploadErrorColumn()
                    childNode.itemType = arrays[k].list[item].itemType
                    childNode.name = arrays[k].list[item].name
                    childNode.value = arrays[k].list[item].value
                    childNode.tips = arrays[k].list[item].tips
                    childNode.type = arrays[k].list[item].type
                    tempNodes.add(childNode)
                }
                // A new row is built instead of reusing the parsed one. The expanded value copied
                // here is overwritten below, so every row starts collapsed whatever the JSON says.
                val row = UploadErrorRow()
                row.nodes = tempNodes
                row.expanded = arrays[k].expanded
                row.itemType = arrays[k].itemType
                row.level = arrays[k].level
                row.line_num = arrays[k].line_num
                row.type = arrays[k].type
                row.expanded = false
                rows.add(row)
            }
            // setList replaces the adapter's empty starting list with all the rows at once.
            adapter.setList(rows)
        }
    }

}

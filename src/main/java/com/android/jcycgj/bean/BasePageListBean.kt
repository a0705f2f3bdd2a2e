/*
 * Paged list read by fastjson; alternateNames let one class accept either key, for example page or
 * current_page, list or data.
 */
package com.android.jcycgj.bean

import com.alibaba.fastjson.annotation.JSONField

import java.util.ArrayList

/**
 * Counts default to -1, so a missing key differs from a real zero; waitPrintCount alone defaults
 * to 0.
 */
class BasePageListBean<T> {
    /**
     * 总数
     */
    @JSONField(name = "total")
    var total: Int = -1

    /**
     * 每页数量
     */
    @JSONField(name = "limit", alternateNames = ["per_page"])
    var limit: Int = -1

    /**
     * 当前页
     */
    @JSONField(name = "page", alternateNames = ["current_page"])
    var pageIndex: Int = -1

    /**
     * 总页数
     */
    @JSONField(name = "last_page")
    var lastPage: Int = -1

    /**
     * 数据集合
     */
    @JSONField(name = "list", alternateNames = ["data"])
    var list: List<T> = ArrayList()
    /**
     * 待打印
     */
    @JSONField(name = "waitPrintCount", alternateNames = arrayOf("visit_task_wait_business_num"))
    var waitPrintCount:Int=0
}

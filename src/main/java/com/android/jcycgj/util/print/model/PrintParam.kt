/*
 * Bundles printer settings (copies, labels per copy, density, page range, offsets), with defaults
 * of one copy and page one.
 */
package com.android.jcycgj.util.print.model

/**
 * 打印机设置参数
 */
data class PrintParam(
    /**
     * 每一份中包含的标签头数
     */
    var partCount: Int = 1,
    /**
     * 打印每一份标签时会打印多少个标签
     */
    var pageNum: Int = 1,
    /**
     * 标签的打印密度
     */
    var density: Int = 0,
    /**
     * 打印起始页码
     */
    var pageStart: Int = 1,
    /**
     * 打印结束页码
     */
    var pageEnd: Int = 1,
    /**
     * 标签横向偏移
     */
    var hOffset: Float = 0f,
    /**
     * 标签竖向偏移
     */
    var vOffset: Float = 0f
) {
    /**
     * Labels partCount as "pageCount" and leaves out pageNum.
     */
    override fun toString(): String {
        return "pageCount = $partCount, density = $density, " +
                "pageStart = $pageStart, pageEnd = ${pageEnd}, " +
                "hOffset = $hOffset, vOffset = $vOffset"
    }

}

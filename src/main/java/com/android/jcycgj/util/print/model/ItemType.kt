/*
 * Maps each print element kind to a numeric tag and a string name, and offers two linear lookups
 * that resolve either key back to its constant.
 */
package com.android.jcycgj.util.print.model

/**
 * 打印元素类型
 */
enum class ItemType(var tagType: Int, var type: String) {
    /**
     * 文本元素
     */
    TEXT(1, "text"),

    /**
     * 条码元素
     */
    BARCODE(3, "barcode"),

    /**
     * 二维码元素
     */
    QR_CODE(2, "qrcode"),

    /**
     * 表格元素
     */
    TABLE(15, "table"),

    /**
     * 图片元素
     */
    PICTURE(4, "image"),

    /**
     * 流水号元素
     */
    FLOW(9, "serial"),

    /**
     * 时间元素
     */
    TIME(8, "date"),

    /**
     * 图形元素
     */
    SHAPE(10, "graph"),

    /**
     * 线条元素
     */
    LINE(6, "line"),

    /**
     * 多变量文字元素
     */
    MULTI_TEXT(16, "multitext");

    companion object {
        /**
         * Returns the first constant whose string name matches exactly and case-sensitively, so
         * "qrcode" gives QR_CODE; unknown names give null.
         */
        fun getItemType(type: String): ItemType? {
            for (value in values()) {
                if (value.type == type) {
                    return value
                }
            }
            return null
        }

        /**
         * Tags are not in declaration order: 2 gives QR_CODE and 3 gives BARCODE, while an
         * unlisted tag such as 5 gives null.
         */
        fun getItemType(tagType: Int): ItemType? {
            for (value in values()) {
                if (value.tagType == tagType) {
                    return value
                }
            }
            return null
        }
    }
}

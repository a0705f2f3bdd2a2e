/*
 * Text element of a print template, carrying font, alignment, spacing and field binding, and
 * deciding through isEdit whether it differs from another text element.
 */
package com.android.jcycgj.util.print.model

import com.alibaba.fastjson.annotation.JSONField

/**
 * to show text elements
 */
open class TextItemModule : BaseItemModule() {

    var fontSize = 0f //字体大小

    @JSONField(name = "title")
    var isTitle = false

    var letterSpacing = 0f

    var textAlignHorizonral = 1 //文本水平对齐方式
    var textAlignVertical = 1 //文本垂直对齐方式

    var lineSpacing = 0f

    var wordSpacing = 0f //字与字的间距

    var lineMode = 5 // 文本行模式

    var value = ""

    var fontCode = "ZT001"

    var fontFamily = ""

    var fontStyle: ArrayList<String> = ArrayList()

    var fieldName = ""

    var hint = ""

    var field_name = ""

    /**
     * Returns true as soon as the base check or any compared property differs. letterSpacing,
     * lineMode, value, fontFamily, isTitle, hint and both field name properties are not compared
     * here.
     */
    override fun isEdit(compareItemModule: BaseItemModule): Boolean {
        if (super.isEdit(compareItemModule)) {
            return true
        }
        // Throws ClassCastException when the other item is not a TextItemModule, so callers must
        // compare like types.
        compareItemModule as TextItemModule

        // 靠左 居中  靠右
        if (compareItemModule.textAlignHorizonral != textAlignHorizonral) {
            return true
        }
        // 靠上 居中 靠下
        if (compareItemModule.textAlignVertical != textAlignVertical) {
            return true
        }
        // 字间距
        if (compareItemModule.wordSpacing != wordSpacing) {
            return true
        }
        // 行间距
        if (compareItemModule.lineSpacing != lineSpacing) {
            return true
        }
        // 字体样式
        if (compareItemModule.fontCode != fontCode) {
            return true
        }

        // 字号 字重
        if (compareItemModule.fontStyle.size != fontStyle.size) {
            return true
        }
        // Order is ignored and duplicates are not counted: with equal sizes, ["a","a"] on the
        // other side against ["a","b"] here counts as unchanged.
        compareItemModule.fontStyle.forEach {
            if (!fontStyle.contains(it)) {
                return true
            }
        }
        if (compareItemModule.fontSize != fontSize) {
            return true
        }
        return false
    }
}

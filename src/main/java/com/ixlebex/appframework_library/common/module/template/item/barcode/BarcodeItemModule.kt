/*
 * Holds a barcode element's content, text layout, symbology code and bound field, and reports
 * whether it differs from another instance. isEdit defers to the base class first and then checks
 * this class's own fields one by one, returning on the first mismatch.
 */
package com.ixlebex.appframework_library.common.module.template.item.barcode

import com.android.jcycgj.util.print.model.BaseItemModule
import com.android.jcycgj.util.print.model.barcode.JCBarcodeFormat

class BarcodeItemModule : BaseItemModule() {
    var value:String = "" //值
    var fontSize:Float = 0f
    var textPosition: Int = 0 // 文本位置
    var textHeight: Float = 0f // 文本高度
    /**
     * Holds the numeric codeValue of a JCBarcodeFormat, not the enum itself, so the default is
     * Code128's value.
     */
    var codeType:Int = JCBarcodeFormat.Code128.codeValue // JCBarcodeFormat
    var fieldName:String = "" //条码绑定字段

    /**
     * The superclass fields are checked first. Only value, fontSize, textPosition, codeType,
     * textHeight and fieldName are compared here.
     */
    override fun isEdit(compareItemModuleEx: BaseItemModule): Boolean {
        if (super.isEdit(compareItemModuleEx)){
            return true
        }
        // Unchecked cast: passing any other BaseItemModule subtype throws ClassCastException
        // instead of returning a result.
        val compareItemModule = compareItemModuleEx as BarcodeItemModule
        if (compareItemModule.value!=value){
            return true
        }
        // Float fields are compared exactly, so any tiny difference counts as an edit.
        if (compareItemModule.fontSize!=fontSize){
            return true
        }
        if (compareItemModule.textPosition!=textPosition){
            return true
        }
        if (compareItemModule.codeType!=codeType){
            return true
        }
        if (compareItemModule.textHeight!=textHeight){
            return true
        }
        if (compareItemModule.fieldName!=fieldName){
            return true
        }
        return false
    }
}

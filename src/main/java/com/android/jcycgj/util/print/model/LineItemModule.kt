/*
 * Adds line width, style and dash lengths to the base element, and extends the edit check with
 * style and width.
 */
package com.android.jcycgj.util.print.model

import java.util.ArrayList

open class LineItemModule : BaseItemModule() {

    /**
     * 线条宽度
     */
    var lineWidth = 0f

    /**
     * 线条样式
     */
    var lineType = 1

    var dashwidth = ArrayList<Float>()

    override fun isEdit(compareItemModuleEx: BaseItemModule): Boolean {
        if (super.isEdit(compareItemModuleEx)) {
            return true
        }
        // The compared element must be a LineItemModule for this cast to succeed.
        val lineItemModule = compareItemModuleEx as LineItemModule
        if (lineItemModule.lineType != lineType) {
            return true
        }
        // Width is compared exactly, with no 0.3 tolerance.
        return lineItemModule.lineWidth != lineWidth
    }

}

/*
 * Bundles what a print job needs as one Parcelable: goods list, template, page range, copy count,
 * density, price display type and offsets.
 */
package com.android.jcycgj.util.print

import android.os.Parcel
import android.os.Parcelable
import com.android.jcycgj.bean.GoodsEditBean
import com.android.jcycgj.util.print.model.TemplateModuleLocal

class PrintContent() : Parcelable {

    var productList: List<GoodsEditBean>? = null
    var printTemplate: TemplateModuleLocal?= null
    var pageStart: Int = 1
    var pageEnd: Int = 1
    var printCount: Int = 1
    var printDensity: Int = 1
    var priceDisplay: Int = 0
    var hOffset: Float = 0f
    var vOffset: Float = 0f

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Only a marker int goes into the parcel; none of the fields are written.
        parcel.writeInt(1)
    }

    class Creator : Parcelable.Creator<PrintContent> {
        override fun createFromParcel(parcel: Parcel): PrintContent? {
            // A nonzero marker yields a new instance with default field values, such as pageStart
            // 1 and priceDisplay 0; a zero marker yields null.
            return if (parcel.readInt() != 0) PrintContent() else null
        }

        override fun newArray(size: Int): Array<PrintContent?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<*> = Creator()
    }
}

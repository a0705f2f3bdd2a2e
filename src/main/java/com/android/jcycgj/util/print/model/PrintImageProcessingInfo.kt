/*
 * Holds image-processing parameters for printing (margins, size, quantity, offsets, orientation)
 * and implements Parcelable. Writing to a parcel stores only one marker int, and reading builds a
 * fresh default instance, so the parameter values themselves do not travel through the parcel.
 */
package com.android.jcycgj.util.print.model

import android.os.Parcel
import android.os.Parcelable

class PrintImageProcessingInfo : Parcelable {

    /**
     * 打印图像处理参数
     */
    var printerImageProcessingInfo = PrinterImageProcessingInfo()


    /**
     * Nested class (it uses nothing of the outer PrintImageProcessingInfo), so fastjson can write it.
     */
    class PrinterImageProcessingInfo {

        /**
         * 页边距
         */
        var margin = arrayListOf(0f, 0f, 0f, 0f)

        /**
         * 打印宽度
         */
        var width = 0f

        /**
         * 打印高度
         */
        var height = 0f

        /**
         * 打印数量
         */
        var printQuantity = 1

        /**
         * 竖直方向偏移量
         */
        var verticalOffset = 0f

        /**
         * 水平方向偏移量
         */
        var horizontalOffset = 0f

        /**
         * 打印方向
         */
        var orientation = 0

    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Marker read back by createFromParcel.
        parcel.writeInt(1)
    }

    companion object {

        @JvmField
        val CREATOR = Creator()
    }

    class Creator : Parcelable.Creator<PrintImageProcessingInfo?> {

        override fun createFromParcel(parcel: Parcel): PrintImageProcessingInfo? {
            // A nonzero marker gives a new instance with default parameters, and zero gives null.
            return if (parcel.readInt() != 0) PrintImageProcessingInfo() else null
        }

        override fun newArray(size: Int): Array<PrintImageProcessingInfo?> {
            // New arrays hold only nulls.
            return arrayOfNulls(size)
        }
    }
}

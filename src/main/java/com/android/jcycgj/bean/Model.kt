/*
 * Carries a set of layout and text-formatting values as a mutable bean that fastjson can fill from
 * JSON and Android can pass through a Parcel. writeToParcel writes the fields one by one in a
 * fixed order, writing each list as a count followed by its items. The nested Creator reads that
 * same order back and passes the values by position to the constructor. All three orders must
 * match, because the parcel holds no field names.
 */
package com.android.jcycgj.bean

import android.os.Parcel
import android.os.Parcelable
import com.alibaba.fastjson.annotation.JSONField

class Model(
    var lineMode: Int = -1,

    //线  固定方向
    var rotate: Int = -1,
    var fontSize: Float = 0f,
    var fieldName: String = "",
    var textPosition: Int = -1,
    var textAlignHorizonral: Int = 1,
    var textAlignVertical: Int = -1,
    var wordSpacing: Float = 0f,
    var letterSpacing: Float = 0f,
    var codeType: Int = 0,

    var fontStyle: ArrayList<String> = arrayListOf<String>(),
    /*标题*/

    @JSONField(name = "title")
    var isTitle: Boolean = false,
    var lineSpacing: Float = 0f,
    var fontFamily: String = "",
    var hint: String = "",
    var fontCode: String = "",
    var correctLevel: Int = 0,

    /*是否有横线*/
    var lineType: Int = 1,

    /*虚线 线宽*/
    var lineWidth: Float = 0f,

    /*线宽虚线*/
    var dashwidth: ArrayList<Float> = arrayListOf<Float>(),

    /*日期格式化 sdf*/
    var dateFormat: String = "",
    var timeFormat: String = "",
    var dateIsRefresh: Int = 0,
    var ignoreFields: ArrayList<String> = arrayListOf<String>(),
    var type: String = "",

    //是否锁定
    @JSONField(name = "isLock")
    var lock: Int = 0,
    var textHeight: Float = 0f,
    var width: Float = -1f,
    var height: Float = -1f,
    var x: Float = -1f,
    var y: Float = -1f,
    var id: String = "",
    var value: String = "",
    var zIndex: Int = 0
) : Parcelable {

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * flags is ignored; each write goes out in sequence, and an inserted or reordered write shifts
     * every later read in createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(lineMode)
        parcel.writeInt(rotate)
        parcel.writeFloat(fontSize)
        parcel.writeString(fieldName)
        parcel.writeInt(textPosition)
        parcel.writeInt(textAlignHorizonral)
        parcel.writeInt(textAlignVertical)
        parcel.writeFloat(wordSpacing)
        parcel.writeFloat(letterSpacing)
        parcel.writeInt(codeType)
        //字体样式
        parcel.writeInt(fontStyle.size)
        fontStyle.forEach {
            parcel.writeString(it)
        }
        parcel.writeInt(if (isTitle) 1 else 0)// 标题
        parcel.writeFloat(lineSpacing)
        parcel.writeString(fontFamily)
        parcel.writeString(hint)
        parcel.writeString(fontCode)
        parcel.writeInt(correctLevel)
        parcel.writeInt(lineType)
        parcel.writeFloat(lineWidth)
        // An empty dashwidth writes only 0, and the reader's loop then runs zero times, giving an
        // empty list.
        parcel.writeInt(dashwidth.size)
        dashwidth.forEach {
            parcel.writeFloat(it)
        }
        parcel.writeString(dateFormat)
        parcel.writeString(timeFormat)
        parcel.writeInt(dateIsRefresh)
        parcel.writeInt(ignoreFields.size)
        ignoreFields.forEach {
            parcel.writeString(it)
        }
        parcel.writeString(type)
        parcel.writeInt(lock)
        parcel.writeFloat(textHeight)
        parcel.writeFloat(width)
        parcel.writeFloat(height)
        parcel.writeFloat(x)
        parcel.writeFloat(y)
        parcel.writeString(id)
        parcel.writeString(value)
        // zIndex is the last value, so a new field written after it must be read after zIndex in
        // createFromParcel.
        parcel.writeInt(zIndex)
    }

    class Creator : Parcelable.Creator<Model> {
        // Reads fields in the same order writeToParcel writes them
        override fun createFromParcel(parcel: Parcel): Model {
            val lineMode = parcel.readInt()
            val rotate = parcel.readInt()
            val fontSize = parcel.readFloat()
            // The !! throws if the parcel holds null at this spot; writeToParcel only writes
            // non-null Kotlin strings here.
            val fieldName = parcel.readString()!!
            val textPosition = parcel.readInt()
            val textAlignHorizonral = parcel.readInt()
            val textAlignVertical = parcel.readInt()
            val wordSpacing = parcel.readFloat()
            val letterSpacing = parcel.readFloat()
            val codeType = parcel.readInt()
            val fontStyleSize = parcel.readInt()
            val fontStyle = ArrayList<String>(fontStyleSize)
            for (i in 0 until fontStyleSize) {
                // A null item becomes an empty string instead of failing.
                fontStyle.add(parcel.readString() ?: "")
            }
            // The boolean travels as 1 or 0; any nonzero int reads back as true.
            val isTitle = parcel.readInt() != 0
            val lineSpacing = parcel.readFloat()
            val fontFamily = parcel.readString()!!
            val hint = parcel.readString()!!
            val fontCode = parcel.readString()!!
            val correctLevel = parcel.readInt()
            val lineType = parcel.readInt()
            val lineWidth = parcel.readFloat()
            val dashW = parcel.readInt()
            val dashwidth = ArrayList<Float>(dashW)
            for (i in 0 until dashW) {
                dashwidth.add(parcel.readFloat())
            }
            val dateFormat = parcel.readString()!!
            val timeFormat = parcel.readString()!!
            val dateIsRefresh = parcel.readInt()
            val iglen = parcel.readInt()
            val ignoreFields = ArrayList<String>(iglen)
            for (i in 0 until iglen) {
                ignoreFields.add(parcel.readString() ?: "")
            }
            val type = parcel.readString()!!
            val lock = parcel.readInt()
            val textHeight = parcel.readFloat()
            val width = parcel.readFloat()
            val height = parcel.readFloat()
            val x = parcel.readFloat()
            val y = parcel.readFloat()
            val id = parcel.readString()!!
            val value = parcel.readString()!!
            val zIndex = parcel.readInt()
            // Arguments are positional, so swapping two values of the same type, such as x and y,
            // still compiles but assigns the wrong fields.
            return Model(
                lineMode, rotate, fontSize, fieldName, textPosition, textAlignHorizonral, textAlignVertical,
                wordSpacing, letterSpacing, codeType, fontStyle, isTitle, lineSpacing, fontFamily, hint, fontCode,
                correctLevel, lineType, lineWidth, dashwidth, dateFormat, timeFormat, dateIsRefresh, ignoreFields,
                type, lock, textHeight, width, height, x, y, id, value, zIndex
            )
        }

        override fun newArray(size: Int): Array<Model?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Model> = Creator()
    }
}

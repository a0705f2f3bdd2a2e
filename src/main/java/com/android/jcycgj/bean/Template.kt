/*
 * Holds one print template: its size, rotation, print offsets, optional PrintElement and
 * per-printer settings such as count, font and price format. Equality and hashing look only at id.
 * The three setConfig methods copy different subsets of settings from another Template, so a
 * template can take on saved settings without losing its own identity and layout. writeToParcel
 * and Creator.createFromParcel must handle the fields in the same order and with the same
 * encodings. The companion maps price_display codes to names and back, priceDisplaySetting formats
 * prices by that code, and getTypeFaceByFont picks a font asset by name.
 */
package com.android.jcycgj.bean

import android.content.Context
import android.graphics.Typeface
import android.os.Parcel
import android.os.Parcelable
import java.math.RoundingMode
import java.text.DecimalFormat

class Template(
    var id: Int = -1,
    var type_name: String = "",
    var template_name: String = "",
    var template_img: String = "",
    var width: Double = -1.0,//毫米
    var height: Double = -1.0,//毫米
    var rotate: Int = -1,
    var print_type: Int = -1,
    var print_horizontal_offset: Float = 0.toFloat(),
    var print_vertical_offset: Float = 0.toFloat(),
    var element: PrintElement? = null,
    var isChecked: Boolean = false,//打印样式

    //-----配置数据------

    //打印数量
    var printCount: Int = 1,

    //打印字体(局部变量)
    var printFont: Int = 0,

    //商品价格显示设置(局部变量)
    //商品区价格显示是否保留两位小数: 0:本地版，默认方案 商品区：两位小数（包含商品行数只有一行时的打印）   服务器版，默认方案 不包含商品区 1：两位小数；2：一位小数；3：无小数点后为零则不显示
    var price_display: Int = 1,

    //--------------------

    //打印机型号
    var model: String = "",//萌宠模板非空,服务器获取标准模板为空,人为标准模板为空

    //画布旋转角度
    var canvas_rotate: Int = 0,//标准模板非0,非标准模板为0,联动打印机额外功能

    //跳转到指定型号打印机
    var isLinkUrl: Boolean = false//默认false,联动打印机额外功能
) : Parcelable {

    /**
     * Only id is compared, so two templates that both keep the default id -1 count as equal.
     */
    override fun equals(other: Any?): Boolean {
        return other is Template && other.id == id
    }

    /**
     * Returns id, which keeps it consistent with equals.
     */
    override fun hashCode(): Int {
        return id
    }

    /**
     * 局部变量基于打印机型号设置
     */
    fun setConfigData(temp: Template) {

        // Copies the count, both offsets, the font, price_display and isLinkUrl; id, size,
        // element, model and isChecked are left unchanged.
        printCount = temp.printCount

        print_horizontal_offset = temp.print_horizontal_offset
        print_vertical_offset = temp.print_vertical_offset

        printFont = temp.printFont

        price_display = temp.price_display

        isLinkUrl = temp.isLinkUrl
    }

    /**
     * 局部变量基于打印机型号设置(针对烟草通用模板)
     */
    fun setConfigDataLocalBaseForTobacco(temp: Template) {

        //固化的
        printCount = temp.printCount

        // Unlike setConfigData, this copies isChecked but not printFont or price_display.
        print_horizontal_offset = temp.print_horizontal_offset
        print_vertical_offset = temp.print_vertical_offset

        isLinkUrl = temp.isLinkUrl

        isChecked = temp.isChecked
    }

    /**
     * 局部变量基于打印机型号设置(针对其他通用模板)
     */
    fun setConfigDataLocalBaseForOthers(temp: Template) {

        //固化的
        printCount = temp.printCount

        // The same fields as setConfigDataLocalBaseForTobacco are copied: count, offsets,
        // isLinkUrl and isChecked.
        print_horizontal_offset = temp.print_horizontal_offset
        print_vertical_offset = temp.print_vertical_offset

        isLinkUrl = temp.isLinkUrl

        isChecked = temp.isChecked
    }

    class Creator : Parcelable.Creator<Template> {
        override fun createFromParcel(parcel: Parcel): Template {
            // Reads in exactly the order writeToParcel writes; element is read only when its 0/1
            // flag int is non-zero, and booleans come back from ints.
            return Template(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readDouble(),
                parcel.readDouble(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readFloat(),
                parcel.readFloat(),
                if (parcel.readInt() != 0) PrintElement.CREATOR.createFromParcel(parcel) else null,
                parcel.readInt() != 0,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<Template?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Template> = Creator()

        /**
         * Unknown names fall back to 1, two decimals; names and codes 1 to 3 round-trip with
         * getPriceDisplayName.
         */
        fun getPriceDisplayValueByName(priceDisplayName: String): Int {
            var priceDisplay: Int
            when (priceDisplayName) {
                "不显示小数点后结尾0" -> priceDisplay = 3
                "一位小数" -> priceDisplay = 2
                "两位小数" -> priceDisplay = 1
                else -> priceDisplay = 1
            }
            return priceDisplay
        }

        /**
         * Any code other than 2 or 3, including 0, gives the two-decimal name, matching the else
         * branch of priceDisplaySetting.
         */
        fun getPriceDisplayName(priceDisplayType: Int): String {
            var priceDisplayName: String
            when (priceDisplayType) {
                1 -> priceDisplayName = "两位小数"
                2 -> priceDisplayName = "一位小数"
                3 -> priceDisplayName = "不显示小数点后结尾0"
                else -> priceDisplayName = "两位小数"
            }
            return priceDisplayName
        }

    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(type_name)
        parcel.writeString(template_name)
        parcel.writeString(template_img)
        parcel.writeDouble(width)
        parcel.writeDouble(height)
        parcel.writeInt(rotate)
        parcel.writeInt(print_type)
        parcel.writeFloat(print_horizontal_offset)
        parcel.writeFloat(print_vertical_offset)
        // A 1 or 0 flag goes before the element, so createFromParcel knows whether to read a
        // PrintElement.
        if (element != null) {
            parcel.writeInt(1)
            element!!.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }

        parcel.writeInt(if (isChecked) 1 else 0)
        parcel.writeInt(printCount)
        parcel.writeInt(printFont)
        parcel.writeInt(price_display)
        parcel.writeString(model)
        parcel.writeInt(canvas_rotate)
        parcel.writeInt(if (isLinkUrl) 1 else 0)
    }

    /**
     *  商品价格显示设置(局部变量)
     */
    fun priceDisplaySetting(price: Double): String {
        // Example with price 1.25: code 2 gives "1.3" under HALF_UP, code 3 gives "1.25", and any
        // other code gives "1.25"; with price 3.0 they give "3.0", "3" and "3.00". The decimal
        // separator follows the default locale.
        when (price_display) {
            2 -> {
                val decimalFormatPOne = DecimalFormat("0.0")
                decimalFormatPOne.roundingMode = RoundingMode.HALF_UP
                return decimalFormatPOne.format(price).toString()
            }
            3 -> {
                // "#.##" keeps the default HALF_EVEN rounding and drops trailing zeros, so 2.50
                // prints as "2.5".
                val decimalFormatPZero = DecimalFormat("#.##")
                return decimalFormatPZero.format(price).toString()
            }
            else -> {
                val decimalFormatPTwo = DecimalFormat("0.00")
                decimalFormatPTwo.roundingMode = RoundingMode.HALF_UP
                return decimalFormatPTwo.format(price).toString()
            }
        }
    }

    /**
     * 获取字体对象
     */
    fun getTypeFaceByFont(
        context: Context,
        font: String
    ): Typeface {
        // Spaces are removed before matching, so "思源 宋体" matches "思源宋体"; any name not listed gets
        // Typeface.DEFAULT.
        var appNewFont = font.replace(" ", "")
        var typeFace = Typeface.DEFAULT//默认字体
        // "思源宋体" and "思源粗体" load the same asset, and each call creates a new Typeface from the
        // asset.
        when (appNewFont) {
            "思源宋体" -> typeFace =
                Typeface.createFromAsset(context.assets, "SourceHanSerifCN-SemiBold.otf")
            "黑体常规" -> typeFace = Typeface.createFromAsset(context.assets, "ht.ttf")
            "思源粗体" -> typeFace =
                Typeface.createFromAsset(context.assets, "SourceHanSerifCN-SemiBold.otf")
            "思源柔黑" -> typeFace =
                Typeface.createFromAsset(context.assets, "GenJyuuGothic-Medium.ttf")
            "Georgia" -> typeFace = Typeface.createFromAsset(context.assets, "Georgia.ttf")
        }
        return typeFace
    }

}

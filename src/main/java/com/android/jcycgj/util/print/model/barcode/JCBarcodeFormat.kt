/*
 * Maps each supported one-dimensional barcode type to a numeric code, a display name, a ZXing
 * BarcodeFormat and an older numeric code, and looks entries up by any of those keys. Every lookup
 * scans values() in declaration order, returns the first match, and falls back to Code128 when
 * nothing matches, so callers never get null.
 */
package com.android.jcycgj.util.print.model.barcode

import com.google.zxing.BarcodeFormat

enum class JCBarcodeFormat(val codeValue : Int,val codeName : String,val codeFormat : BarcodeFormat,val oldCodeValue : Int) {
    Code128(0x14,"Code128",BarcodeFormat.CODE_128,0x03),
    UPC_A(0x15,"UPC-A",BarcodeFormat.UPC_A,0x07),
    UPC_E(0x16,"UPC-E",BarcodeFormat.UPC_E,0x08),
    EAN_8(0x17,"EAN-8",BarcodeFormat.EAN_8,0x04),
    En13(0x18,"EAN-13",BarcodeFormat.EAN_13,0x05),
    Code93(0x19,"Code93",BarcodeFormat.CODE_93,0x02),
    Code39(0x1a,"Code39",BarcodeFormat.CODE_39,0x01),
    CodeBar(0x1b,"CodeBar",BarcodeFormat.CODABAR,0x00),
    ITF(0x1c,"ITF25",BarcodeFormat.ITF,0x06), ;

    companion object{
        /**
         * The comparison is exact and case-sensitive: "EAN-13" returns En13, but "ean-13" or the
         * constant name "En13" returns Code128.
         */
        fun getJCBarcodeFormatByName(name:String) : JCBarcodeFormat{
            values().filter {
                it.codeName == name
            }.forEach {
                return it
            }
            return Code128
        }

        fun getJCBarcodeFormatByValue(value: Int) : JCBarcodeFormat{
            values().filter {
                it.codeValue == value
            }.forEach {
                return it
            }
            return Code128
        }

        fun getJCBarcodeFormatByFormat(format : BarcodeFormat) : JCBarcodeFormat {
            values().filter {
                it.codeFormat == format
            }.forEach {
                return it
            }
            return Code128
        }


        /**
         * Old values here cover 0x00 to 0x08 with no gaps, so 0x05 gives En13, and anything else,
         * such as 0x09, gives Code128.
         */
        fun getJCBarcodeFormatByOldCodeValue(oldCodeValue: Int) : JCBarcodeFormat {
            values().filter {
                it.oldCodeValue == oldCodeValue
            }.forEach {
                return it
            }
            return Code128
        }
    }

}

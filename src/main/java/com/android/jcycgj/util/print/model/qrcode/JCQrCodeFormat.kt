/*
 * Maps two-dimensional code types to a numeric code, a display name, a ZXing BarcodeFormat and an
 * older numeric code, with lookups by each key that return the first match in declaration order or
 * QR_CODE when none matches. supportContentWithCode checks whether a chosen format may carry given
 * text. It lets QR_CODE through at once, then checks RegUtils.isChinese, and then checks for
 * characters just above the ASCII range.
 */
package com.android.jcycgj.util.print.model.qrcode

import com.android.jcycgj.util.RegUtils
import com.google.zxing.BarcodeFormat

enum class JCQrCodeFormat(val codeValue : Int,val codeName : String,val codeFormat : BarcodeFormat,val oldCodeValue : Int){
    QR_CODE(0x1f,"QR_CODE",BarcodeFormat.QR_CODE,0x00),
    PDF_417(0x20,"PDF417",BarcodeFormat.PDF_417,0x01),
    DATA_MATRIX(0x21,"DATA_MATRIX",BarcodeFormat.DATA_MATRIX,0x02),
    AZTEC(0x22,"AZTEC",BarcodeFormat.AZTEC,0x04),
    ;
    companion object{
        fun getJCQrCodeFormatByName(name:String) : JCQrCodeFormat{
            values().filter {
                it.codeName == name
            }.forEach {
                return it
            }
            return QR_CODE
        }

        fun getJCQrCodeFormatByValue(value: Int) : JCQrCodeFormat{
            values().filter {
                it.codeValue == value
            }.forEach {
                return it
            }
            return QR_CODE
        }

        fun getJCQrCodeFormatByFormat(format : BarcodeFormat) : JCQrCodeFormat {
            values().filter {
                it.codeFormat == format
            }.forEach {
                return it
            }
            return QR_CODE
        }


        /**
         * Old values here are 0x00, 0x01, 0x02 and 0x04, so 0x03 matches nothing and yields
         * QR_CODE, the same result as 0x00.
         */
        fun getJCQrCodeFormatByOldCodeValue(oldCodeValue: Int) : JCQrCodeFormat {
            values().filter {
                it.oldCodeValue == oldCodeValue
            }.forEach {
                return it
            }
            return QR_CODE
        }

        /**
         * For every format except QR_CODE, text flagged by RegUtils.isChinese is rejected before
         * any character test runs. For example, PDF_417 with "café" ('é' is 0xE9) returns false,
         * AZTEC with the same text returns true, and plain ASCII returns true for every format.
         */
        fun supportContentWithCode(codeFormat: BarcodeFormat,content : String) : Boolean {
            return when(codeFormat){
                BarcodeFormat.QR_CODE -> {
                    true
                }
                else ->{
                    if(RegUtils.isChinese(content)){
                        false
                    }else{
                        // Both bounds are exclusive: 0x80 itself and characters from 0x100 up are
                        // not collected, so they do not limit the format here.
                        val muchList = content.toCharArray().filter {
                            it > 0x80.toChar() && it < 0x100.toChar()
                        }
                        if(muchList.isNotEmpty()){
                            // 含 0x81-0xFF 范围字符时只有 AZTEC 支持
                            codeFormat == BarcodeFormat.AZTEC
                        }else{
                            true
                        }
                    }
                }
            }
        }
    }
}

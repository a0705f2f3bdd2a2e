/*
 * Parses ASCII printer replies of the form "KEY = value" into integer settings, returning -1 when
 * the key is not found. Each check converts the reply with String(byteArray), tests for the key
 * with isContainData, then cuts off a fixed number of characters equal to the key's length.
 * checkPrintQuantity instead reads five ASCII digits from a fixed offset.
 */
package com.melbebex.www.jcprintersdk.data

import com.melbebex.www.jcprintersdk.callback.PrintCallback

class DataCheckWithCommand {
    companion object {
        fun checkPrinterDensity(byteArray: ByteArray): Int {
            val searchedData = "DENSITY = ".toByteArray()
            var result = -1
            if (isContainData(byteArray, searchedData)) {
                // 10 is the length of "DENSITY = ", so "DENSITY = 3" yields "3" and then 3. Text
                // that is not a number makes toInt throw NumberFormatException.
                val saveData = String(byteArray).substring(10)
                result = saveData.toInt()
            }
            return result
        }

        fun checkPrinterSpeed(byteArray: ByteArray): Int {
            val searchedData = "SPEED = ".toByteArray()
            var result = -1
            if (isContainData(byteArray, searchedData)) {
                // 8 is the length of "SPEED = "; the remainder must parse as an integer.
                val saveData = String(byteArray).substring(8)
                result = saveData.toInt()
            }
            return result
        }

        fun checkPrinterLabelType(byteArray: ByteArray): Int {
            val searchedData = "SENSOR TYPE = ".toByteArray()
            var result = -1
            if (isContainData(byteArray, searchedData)) {
                // Once the key is found, any value other than GAP or CONTINUOUS maps to 2. 14 is
                // the length of "SENSOR TYPE = ".
                result = 2
                val saveData = String(byteArray).substring(14)
                if (saveData.trim() == "GAP") {
                    result = 1
                } else {
                    val saveData2 = String(byteArray).substring(14)
                    if (saveData2.trim() == "CONTINUOUS") {
                        result = 3
                    }
                }
            }
            return result
        }

        fun checkPrintMode(byteArray: ByteArray): Int {
            val searchedData = "RIBBON  = ".toByteArray()
            var result = -1
            if (isContainData(byteArray, searchedData)) {
                // The key has two spaces before "=", which makes it 10 characters. Values other
                // than "0" and "1" leave the result at -1.
                val saveData = String(byteArray).substring(10)
                if (saveData.trim() == "0") {
                    result = 0
                } else {
                    val saveData2 = String(byteArray).substring(10)
                    if (saveData2.trim() == "1") {
                        result = 1
                    }
                }
            }
            return result
        }

        fun checkPrintQuantity(pageData: ByteArray, printCallback: PrintCallback): Int {
            val byteArray = ByteArray(5)
            // Takes bytes 4 to 8 of the page data, so pageData needs at least 9 bytes or arraycopy
            // throws. For example, "QTY:00012" gives "00012", which parses to 12.
            System.arraycopy(pageData, 4, byteArray, 0, 5)
            return String(byteArray).toInt()
        }


        /**
         * Naive substring search. For "AB = 5" and "B =", the match starts at i=1 and j reaches 3,
         * so it returns true.
         */
        fun isContainData(sources: ByteArray, src: ByteArray): Boolean {
            val sourceLength = sources.size
            val searchedDataLength = src.size
            if (sourceLength == 0 || searchedDataLength == 0) {
                return false
            }
            for (i in 0 until sourceLength) {
                if (sources[i] == src[0]) {
                    // Returning early here is safe because any later start position leaves even
                    // fewer bytes for the key.
                    if (i + searchedDataLength > sourceLength) {
                        return false
                    }
                    var j = 1
                    while (j < searchedDataLength && sources[i + j] == src[j]) {
                        j++
                    }
                    if (j == searchedDataLength) {
                        return true
                    }
                }
            }
            return false
        }
    }
}

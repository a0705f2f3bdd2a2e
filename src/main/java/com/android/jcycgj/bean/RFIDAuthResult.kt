package com.android.jcycgj.bean

/**
 * The RFID state of the printer's label reel as the home page shows it: errorCode "22001" when the
 * reel has no RFID tag, else data.extend.authResultCode (0 normal, 1 not this merchant's, 2 frozen).
 */
class RFIDAuthResult(var errorCode: String = "", var data: Data = Data()) {
    class Data(var extend: Extend = Extend())

    class Extend(var authResultCode: Int = -1)
}

/*
 * Upload count totals plus the list of error rows.
 */
package com.android.jcycgj.bean

class UploadResult {
    var totalNum  = 0
    var  insertNum = 0
    var  updateNum = 0
    var  failNum  = 0
    var list :ArrayList<UploadErrorRow> = ArrayList()
}

/*
 * Holds one label history entry's status, timestamps and total count, plus an
 * unselected-by-default flag.
 */
package com.android.jcycgj.bean

class LabelHistoryBean{
    var invoice_sn: String = ""
    var status: Int = 0
    var status_name: String = ""
    var update_time: String = ""
    var id: Int = 0
    var create_time: String = ""
    var total_num :Int=0
    var isSelected=false
}

/*
 * Holds one label application with its goods list; text fields default empty.
 */
package com.android.jcycgj.bean

class LabelApplyDetail {
    var invoice_sn = ""
    var update_time = ""
    var create_time = ""
    var goodsList: ArrayList<LabelApplyBean> = arrayListOf()
    var username = ""
    var user_id = ""

}

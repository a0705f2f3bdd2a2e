/*
 * Holds one visit task with its schedule, store coordinates and sign-in state.
 */
package com.android.jcycgj.bean

class VisitMission {

    var is_sign_in = 0 //		是否签到:2是 1否

    var status = 0 // 	拜访任务状态

    var store_latitude = 0.000000 // 	商户纬度
    var store_longitude = 0.000000 // 	商户经度

    var visit_business_num = 0 // 	需拜访的商家数量

    var task_sn = "" // 	拜访任务执行唯一编号
    var end_time = "2019-11-25 15:20:00"

    var id:String = "" // 	商户id
    var start_time = ""
    var visit_task_id = ""
    var user_id = ""

    var license_key = ""//签到标志(用来验证签到)
    var username = ""
    var status_name = ""
    var distance = ""

    /**
     * True only for 2, so the default 0 and 1 both read as not signed in.
     */
    fun isSignIn() = is_sign_in == 2
}

/*
 * Holds the logged-in account's identity, role, group, token and permitted districts. Its checks
 * compare role_id, group_id, role_name and the guide flag with fixed codes, and a default
 * instance, with -1 ids and guide flag "1", passes none of them.
 */
package com.android.jcycgj.bean

data class LoginBean(

    var id: Long = -1L,
    var account: String = "",
    var phone: String = "",
    var username: String = "",
    var realname:String="", //真实姓名
    var role_id: Int = -1,
    var role_name: String = "", //角色名称
    var group_id: Int = -1,
    var group_level:Int=-1,
    var token: String = "",
    var isLogin: Boolean = false,
    var is_complete_newbie_guide:String="1",        //1不需要引导，2需要引导
    var district: MutableList<DistrictIdBean> = mutableListOf()   //有权限的地区

){
    //是否是普通管理员
    fun isCommonAdmin():Boolean{
        return role_id==4
    }
    //是否是商户管理员
    fun isBusiness():Boolean{
        return group_id==6
    }
    //是否是商户组长
    fun isBusinessGrouper():Boolean{
        // Needs both conditions, so a group 6 user with another role name passes isBusiness but
        // not this check.
        return group_id==6&&role_name=="商户组长"
    }
    //是否是市场客户经理
    fun isClientManager():Boolean{
        return group_id==4
    }

    //是否需要做新手引导
    fun isNeedNewGuide():Boolean{
        return is_complete_newbie_guide=="2"
    }

}

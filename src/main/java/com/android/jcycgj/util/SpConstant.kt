/*
 * Holds the key strings under which the app's shared preference values are stored and read. A
 * value must be written and read with the same constant. The value strings, not the Kotlin names,
 * are what land in storage, so changing a value string leaves data saved under the old key
 * unreachable.
 */
package com.android.jcycgj.util

/**
 * <pre>
 *     desc   : sp常量类
 * </pre>
 */
object SpConstant {
    const val account = "account"
    const val token = "token"
    const val roleId = "role_id"
    const val roleName = "roleName"
    /**
     * Some names differ from their stored strings; district maps to 'districtId' and
     * demandKeyWords to 'kw_demand'.
     */
    const val district = "districtId"
    const val districtname = "districtName"
    const val linkToGoodsDetail = "linkToGoodsDetail"   //跳转商品的id
    const val lastLevelDistrictName = "lastLevelDistrictName"   //最后一个区域的名字
    const val locationRange = "locationRange"   //定位范围
    const val phone = "phone"   //绑定手机信息
    const val goods: String = "goods"
    const val nonGoods: String = "nonGoods"
    const val demandKeyWords: String = "kw_demand"  // demandKeyWords
    const val groupId = "group_id"    //组id
    const val systemMachineOffset = "systemMachineOffset"    //电子秤系统机动调整此index之上
    const val priceDownloadUrl = "priceDownloadUrl"
    const val isCompleteNewGuide = "isCompleteNewGuide" //是否完成了新手引导 true是完成了新手引导 false是没完成新手引导
    const val changePrintPriceTemporaryEnabled = "changePrintPriceTemporaryEnabled" // 是否能够临时变更打印价格
    const val appVersionName = "appVersionName" //app版本
    const val isLogin = "isLogin"
    const val isUserLisenceAndPrivacyPolicyConfirmed = "isUserLisenceAndPrivacyPolicyConfirmed"//是否点击过同意《用户服务协议》和《隐私协议》
    const val userId = "userId"
    const val printConfig = "printConfig"
    const val realname = "realname"
    const val username = "username"
    const val printCount = "printCount"//打印份数
    const val printDensiy = "printDensiy"//识别度


    /* 用户登录后，首次启动app*/
    const val userLoginFirstStartAppFlag = "isUserFirstLogin_"


}

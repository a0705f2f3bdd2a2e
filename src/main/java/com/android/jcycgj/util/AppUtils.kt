/*
 * Keeps app settings, the logged-in user's data and the print template (印花) lists in key-value
 * preferences, and formats prices for display. saveLoginData writes the user fields and also gives
 * the token to HttpManager. getLoginData rebuilds a LoginBean from the same keys. Its id forms the
 * per-user keys for the template list and the print count, so those methods depend on login data
 * being saved first. The template methods share one pattern: read the whole list with
 * getTemplatesData, change flags or settings in memory, then write the whole list back with
 * saveTemplatesData(list, false). In these methods printType 1 means the tobacco group and 2 the
 * non-tobacco group.
 */
package com.android.jcycgj.util

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.android.jcycgj.bean.DistrictIdBean
import com.android.jcycgj.bean.LoginBean
import com.android.jcycgj.bean.PrintConfigBean
import com.android.jcycgj.bean.SubAuthBean
import com.android.jcycgj.bean.SystemMachineOffsetBean
import com.android.jcycgj.bean.Template
import com.android.jcycgj.presenter.VersionPresenter
import com.obvavo.watermelon.request.HttpManager
import com.obvavo.watermelon.util.any2Json
import com.obvavo.watermelon.util.getBooleanByPreferences
import com.obvavo.watermelon.util.getEditor
import com.obvavo.watermelon.util.getIntByPreferences
import com.obvavo.watermelon.util.getLongByPreferences
import com.obvavo.watermelon.util.getStringByPreferences
import com.obvavo.watermelon.util.json2Array
import com.obvavo.watermelon.util.putBooleanByPreferences
import com.obvavo.watermelon.util.putIntByPreferences
import com.obvavo.watermelon.util.putStringByPreferences
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat

object AppUtils {

    /**
     * 存储定位范围
     */
    fun saveLocationRange(range: String) {
        putStringByPreferences("locationRange", range)
    }

    /**
     * 获取定位范围
     */
    fun getLocationRange(): String? {
        return getStringByPreferences("locationRange")
    }

    /**
     * 存储机台偏差
     */
    fun saveMachineOffset(machineOffset: String) {
        putStringByPreferences("systemMachineOffset", machineOffset)
    }

    /**
     * 获取机台偏差
     */
    fun getMachineOffset(): SystemMachineOffsetBean {
        val data = getStringByPreferences("systemMachineOffset")
        // When nothing is stored, fastjson's parseObject yields null, so a fresh
        // SystemMachineOffsetBean is returned instead and callers get a non-null value.
        return JSON.parseObject(data, SystemMachineOffsetBean::class.java) ?: SystemMachineOffsetBean()
    }

    /**
     * 保存打印浓度
     */
    fun savePrintDensiy(densiy: Int) {
        putIntByPreferences("printDensiy", densiy)
    }

    /**
     * 获取打印浓度
     */
    fun getPrintDensiy(): Int {
        // Density falls back to 3 when nothing has been saved.
        return getIntByPreferences("printDensiy", 3)
    }

    /**
     * 保存大货更新链接
     */
    fun savePriceDownloadUrl(url: String) {
        putStringByPreferences("priceDownloadUrl", url)
    }

    /**
     * 获取大货更新链接
     */
    fun getPriceDownloadUrl(): String? {
        return getStringByPreferences("priceDownloadUrl")
    }

    fun completeNewGuide() {
        // The flag is stored as the string "1" under the key that saveLoginData fills from
        // is_complete_newbie_guide, so the next login overwrites it.
        putStringByPreferences("isCompleteNewGuide", "1")
    }

    fun isUserLisenceAndPrivacyPolicyConfirmed(): Boolean {
        return getBooleanByPreferences("isUserLisenceAndPrivacyPolicyConfirmed", false)
    }

    fun setUserLisenceAndPrivacyPolicyConfirmed() {
        putBooleanByPreferences("isUserLisenceAndPrivacyPolicyConfirmed", true)
    }

    /**
     * 是否临时允许更改打印单价的功能
     */
    fun setChangePrintPriceTemporaryEnable(enable: Boolean) {
        putBooleanByPreferences("changePrintPriceTemporaryEnabled", enable)
    }

    /**
     * 是否临时允许更改打印单价的功能
     */
    fun isChangePrintPriceTemporaryEnable(): Boolean {
        return getBooleanByPreferences("changePrintPriceTemporaryEnabled", false)
    }

    /**
     * 是否跳转到商品信息页
     */
    fun setLinkToGoodsDetail(isLink: Boolean) {
        putBooleanByPreferences("linkToGoodsDetail", isLink)
    }
    fun isLinkToGoodsDetail(): Boolean {
        return getBooleanByPreferences("linkToGoodsDetail", false)
    }

    /**
     * 登录成功保存用户数据
     */
    fun saveLoginData(user: LoginBean) {
        // Besides storing the user, this registers the token with HttpManager under the
        // Authorization header. The stored "token" key is a separate copy that getLoginData reads
        // back.
        HttpManager.addHead("Authorization", user.token)
        // All fields go through one editor and a single apply(), so they are written together. The
        // district list is stored as JSON under districtId and parsed back by getLoginData with
        // json2Array.
        getEditor()
            .putLong("userId", user.id)
            .putString("account", user.account)
            .putString("phone", user.phone)
            .putString("username", user.username)
            .putString("realname", user.realname)
            .putString("roleName", user.role_name)
            .putInt("role_id", user.role_id)
            .putString("token", user.token)
            .putBoolean("isLogin", true)
            .putString("districtId", any2Json(user.district))
            .putInt("group_id", user.group_id)
            .putString("isCompleteNewGuide", user.is_complete_newbie_guide)
            .apply()
    }

    /**
     * Rebuilds the user from the keys saveLoginData writes. After clearLoginData, id reads 0 and
     * isLogin false, because those keys are explicitly reset.
     */
    fun getLoginData(): LoginBean {
        val user = LoginBean()
        user.id = getLongByPreferences("userId")
        user.account = getStringByPreferences("account")
        user.phone = getStringByPreferences("phone")
        user.username = getStringByPreferences("username")
        user.realname = getStringByPreferences("realname")
        user.role_name = getStringByPreferences("roleName")
        user.role_id = getIntByPreferences("role_id")
        user.token = getStringByPreferences("token")
        user.isLogin = getBooleanByPreferences("isLogin")
        user.group_id = getIntByPreferences("group_id")
        // district is parsed only when districtId holds text. After clearLoginData it is an empty
        // string, so the bean keeps its own initial district.
        if (!TextUtils.isEmpty(getStringByPreferences("districtId"))) {
            user.district =
                json2Array(getStringByPreferences("districtId"), DistrictIdBean::class.java)
        }
        user.is_complete_newbie_guide = getStringByPreferences("isCompleteNewGuide")
        return user
    }

    /**
     * 退出登录时清空用户数据
     */
    fun clearLoginData() {
        // Only these keys are reset. role_id, group_id and isCompleteNewGuide keep their last
        // values, and the per-user template list and print count stay stored under the old id.
        getEditor()
            .putLong("userId", 0)
            .putString("account", "")
            .putString("phone", "")
            .putString("username", "")
            .putString("realname", "")
            .putString("roleName", "")
            .putString("token", "")
            .putBoolean("isLogin", false)
            .putString("districtId", "")
            .apply()
    }

    fun setDistrictCityName(cityName: String) {
        putStringByPreferences("districtName", cityName)
    }

    fun getDistrictCityName(): String? {
        return getStringByPreferences("districtName")
    }

    fun getLastLevelDistrictName(): String? {
        return getStringByPreferences("lastLevelDistrictName")
    }

    fun setLastLevelDistrictName(name: String) {
        putStringByPreferences("lastLevelDistrictName", name)
    }

    fun clearDistrictCityName() {
        putStringByPreferences("districtName", "")
    }

    /**
     * 保存App版本号
     */
    fun setAppVersionName(appVersionName: String) {
        putStringByPreferences("appVersionName", appVersionName)
    }

    fun getAppVersionName(): String? {
        return getStringByPreferences("appVersionName")
    }

    /**
     * 保存版本检查得到的最新版本号
     */
    fun saveNewVersionName(versionName: String) {
        putStringByPreferences("newVersionName", versionName)
    }

    /**
     * 是否需要更新：上次版本检查得到的版本比当前版本新
     */
    fun isNeedUpdate(): Boolean {
        val newVersionName = getStringByPreferences("newVersionName")
        val appVersionName = getAppVersionName()
        // If either version name is missing or empty the answer is false, so no update is reported
        // until both setAppVersionName and saveNewVersionName have run.
        if (TextUtils.isEmpty(newVersionName) || TextUtils.isEmpty(appVersionName)) {
            return false
        }
        // The comparison is left to VersionPresenter.isNeedToUpdate, with the current version
        // first and the checked version second.
        return VersionPresenter.isNeedToUpdate(appVersionName!!, newVersionName)
    }

    fun setSubAuth(menuCode: String, authList: List<SubAuthBean>) {
        // The menu code itself is the preference key, so each menu's sub-permission list is kept
        // as its own JSON array.
        putStringByPreferences(menuCode, any2Json(authList))
    }

    fun getSubAuth(menuCode: String): List<SubAuthBean> {
        val data: String? = getStringByPreferences(menuCode, "")
        // A missing or empty value gives a new empty list rather than null.
        if (TextUtils.isEmpty(data)) {
            return ArrayList()
        }
        return JSON.parseArray(data ?: "[]", SubAuthBean::class.java)
    }


    /**
     * 保存印花信息
     */
    fun saveTemplatesData(printConfigBeanList: List<PrintConfigBean>, isFromNet: Boolean) {
        // Only lists from the network are merged. Each incoming template whose id matches a stored
        // one takes local settings from it, through the tobacco variant when its group is a
        // tobacco group. The merged list then replaces the stored one.
        if (isFromNet) {
            val printConfigBeanListLocalBase = getTemplatesData()
            // On the first save there is no stored list, so the network list is saved unchanged.
            if (printConfigBeanListLocalBase != null) {
                for (printConfigBean in printConfigBeanList) {
                    for (printConfigBeanLocalBase in printConfigBeanListLocalBase) {
                        for (templateNet in printConfigBean.template) {
                            for (templateLocalBase in printConfigBeanLocalBase.template) {
                                // Matching is by id across every stored group, not only the group
                                // at the same position.
                                if (templateNet.id == templateLocalBase.id) {
                                    if (printConfigBean.isTobaccoTemplate()) {
                                        templateNet.setConfigDataLocalBaseForTobacco(
                                            templateLocalBase
                                        )
                                    } else {
                                        templateNet.setConfigDataLocalBaseForOthers(templateLocalBase)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        val printConfigJsonStr = any2Json(printConfigBeanList)
        // The key carries the logged-in user's id, so each user has a separate template list.
        putStringByPreferences("printConfig_" + getLoginData().id, printConfigJsonStr)
    }

    /**
     * 获取印花信息 默认全部
     */
    fun getTemplatesData(printType: Int = -1): List<PrintConfigBean>? {
        val printConfigBeanListJsonStr =
            getStringByPreferences("printConfig_" + getLoginData().id, "")
        // An empty stored value gives null, not an empty list, which is why callers check for null
        // before looping.
        if (TextUtils.isEmpty(printConfigBeanListJsonStr)) {
            return null
        }
        val tempList = json2Array(printConfigBeanListJsonStr, PrintConfigBean::class.java)?.let {
            // Example: for a stored list [non-tobacco, tobacco A, tobacco B], printType 1 returns
            // [tobacco A], because the loop stops at the first match. If no group matches, the
            // result is null. Any other value, including the default -1, returns the whole parsed
            // list.
            when (printType) {
                //打印烟印花
                1 -> {
                    val targetList = ArrayList<PrintConfigBean>()
                    for (PrintConfigBean in it) {
                        if (PrintConfigBean.isTobaccoTemplate()) {
                            targetList.add(PrintConfigBean)
                            break
                        }
                    }
                    if (targetList.isEmpty()) null else targetList
                }
                //打印非烟印花
                2 -> {
                    val targetList = ArrayList<PrintConfigBean>()
                    for (PrintConfigBean in it) {
                        if (PrintConfigBean.isUnTobaccoTemplate()) {
                            targetList.add(PrintConfigBean)
                            break
                        }
                    }
                    if (targetList.isEmpty()) null else targetList
                }
                else -> {
                    //打印全部印花
                    it
                }
            }
        }
        return tempList
    }

    /**
     * 更新印花选中状态
     */
    fun updateTemplateCheckedStatus(template: Template, printType: Int) {
        // The unfiltered list is loaded so that the whole list can be saved back afterwards.
        val printConfigBeanList = getTemplatesData()
        if (printConfigBeanList != null) {
            for (printConfigBean in printConfigBeanList) {
                // In matching groups, the given template takes the passed checked state and every
                // other template is unchecked, so at most one stays checked in each group of that
                // kind. Any other printType changes nothing but still re-saves the list.
                when (printType) {
                    1 -> {//烟印花选中状态
                        if (printConfigBean.isTobaccoTemplate()) {
                            for (t in printConfigBean.template) {
                                if (t.id == template.id) {
                                    t.isChecked = template.isChecked
                                } else {
                                    t.isChecked = false
                                }
                            }
                        }
                    }

                    2 -> { //衍生品印花选中状态

                        if (printConfigBean.isUnTobaccoTemplate()) {
                            for (t in printConfigBean.template) {
                                if (t.id == template.id) {
                                    t.isChecked = template.isChecked
                                } else {
                                    t.isChecked = false
                                }
                            }
                        }
                    }
                }
            }
            // false skips the network merge, since this list already comes from storage.
            saveTemplatesData(printConfigBeanList, false)
        }
    }

    /**
     * 更新印花设置
     */
    fun updateTemplateSettings(temp: Template) {
        val printConfigBeanList = getTemplatesData()
        if (printConfigBeanList != null) {
            for (printConfigBean in printConfigBeanList) {
                for (t in printConfigBean.template) {
                    // Every stored template with this id is updated. The break only ends the
                    // search inside the current group.
                    if (t.id == temp.id) {
                        t.setConfigData(temp)
                        break
                    }
                }
            }
            saveTemplatesData(printConfigBeanList, false)
        }
    }

    /**
     * 检测印花信息
     */
    fun checkDefaultTemplate() {
        // Groups are scanned in order. The first group without a checked template is fixed and
        // saved, and then the method returns, so later groups are fixed only on later calls.
        val printConfigBeanList = getTemplatesData()
        if (printConfigBeanList != null) {
            for (printConfigBean in printConfigBeanList) {
                if (printConfigBean.isTobaccoTemplate()) {//烟印花检测 盒印花优先
                    var isCheckedTemplateExist = false
                    for (t in printConfigBean.template) {
                        if (t.isChecked) {
                            isCheckedTemplateExist = true
                            break
                        }
                    }
                    //集合中不存在被选中的模板，选中盒印花，并保存
                    if (!isCheckedTemplateExist) {
                        for (t in printConfigBean.template) {
                            // A tobacco group defaults to its first template whose type_name
                            // contains 盒. If none does, the list is still saved and the method
                            // still returns with nothing checked.
                            if (t.type_name.contains("盒")) {
                                t.isChecked = true
                                break
                            }
                        }
                        saveTemplatesData(printConfigBeanList, false)
                        return
                    }
                } else {
                    var isCheckedTemplateExist = false
                    for (t in printConfigBean.template) {
                        if (t.isChecked) {
                            isCheckedTemplateExist = true
                            break
                        }
                    }
                    //集合中不存在被选中的模板，第一个模板为默认模板，并保存
                    if (!isCheckedTemplateExist) {
                        // Other groups default to their first template. An empty group is saved
                        // unchanged, and the return still ends the scan.
                        if (printConfigBean.template.isNotEmpty()) {
                            printConfigBean.template[0].isChecked = true
                        }
                        saveTemplatesData(printConfigBeanList, false)
                        return
                    }
                }
            }
        }
    }

    /**
     * 获取被选中模板
     */
    fun getCheckedTemplate(printType: Int): Template? {
        // Returns the first checked template in the first group of the requested kind. If that
        // group has none, a default is checked and saved before being returned, so this getter can
        // write to storage.
        val printConfigBeanList = getTemplatesData()
        if (!printConfigBeanList.isNullOrEmpty()) {
            when (printType) {
                1 -> {//烟印花
                    // A tobacco group with no templates returns nothing here, so the scan moves on
                    // to the next tobacco group.
                    for (printConfigBean in printConfigBeanList) {
                        if (printConfigBean.isTobaccoTemplate()) {
                            for (t in printConfigBean.template) {
                                if (t.isChecked) {
                                    return t
                                }
                            }
                            //经过上面判断不存在选中的模板，默认选中一个，并保存
                            for (t in printConfigBean.template) {
                                // Fallback order: first the template whose type_name contains 盒,
                                // otherwise the loop below checks and returns the group's first
                                // template on its first pass.
                                if (t.type_name.contains("盒")) {
                                    t.isChecked = true
                                    saveTemplatesData(printConfigBeanList, false)
                                    return t
                                }
                            }
                            for (t in printConfigBean.template) {
                                t.isChecked = true
                                saveTemplatesData(printConfigBeanList, false)
                                return t
                            }
                        }
                    }
                }

                2 -> { //非烟印花
                    for (printConfigBean in printConfigBeanList) {
                        if (printConfigBean.isUnTobaccoTemplate()) {
                            for (t in printConfigBean.template) {
                                if (t.isChecked) {
                                    return t
                                }
                            }
                            //经过上面判断不存在选中的模板，默认选中一个，并保存
                            for (t in printConfigBean.template) {
                                // Non-tobacco groups fall back straight to their first template,
                                // which is checked and saved.
                                t.isChecked = true
                                saveTemplatesData(printConfigBeanList, false)
                                return t
                            }
                        }
                    }
                }
            }
        }
        // Null when nothing is stored, when printType is neither 1 nor 2, or when no group of that
        // kind has any template.
        return null
    }

    /**
     * 保存打印数量
     */
    fun setPrintCount(count: Int) {
        // The count is kept per user id, like the template list.
        putIntByPreferences("printCount_" + getLoginData().id, count)
    }

    /**
     * 获取打印数量
     */
    fun getPrintCount(): Int {
        // Defaults to 1 when this user has no saved count.
        return getIntByPreferences("printCount_" + getLoginData().id, 1)
    }


    /**
     * 价格显示方式
     */
    fun priceDisplaySetting(priceDisplay: Int, originPrice: String): String {
        // An empty price gives an empty string. Any other text must parse as a number, since the
        // BigDecimal constructor throws NumberFormatException otherwise.
        if (TextUtils.isEmpty(originPrice)) return ""

        val value = BigDecimal(originPrice)

        // Example with 3.10: mode 1 gives 3.10, mode 2 gives 3.1, mode 3 gives 3.1, and 3.00 in
        // mode 3 prints as 3. Mode 3 formats via a double and keeps DecimalFormat's default
        // HALF_EVEN rounding, unlike the HALF_UP of the other modes. Unknown modes use two
        // decimals.
        return when (priceDisplay) {
            /*两位小数*/
            1 -> {
                val decimalFormat = DecimalFormat("0.00")
                decimalFormat.roundingMode = RoundingMode.HALF_UP
                decimalFormat.format(value).toString()
            }
            /*一位小数*/
            2 -> {
                val decimalFormat = DecimalFormat("0.0")
                decimalFormat.roundingMode = RoundingMode.HALF_UP
                decimalFormat.format(value).toString()
            }
            /*不显示小数点后结尾0*/
            3 -> {
                val df = DecimalFormat("#.##")
                df.format(value.toDouble()).toString()
            }
            /*默认两位小数*/
            else -> {
                val decimalFormat = DecimalFormat("0.00")
                decimalFormat.roundingMode = RoundingMode.HALF_UP
                decimalFormat.format(value).toString()
            }
        }
    }
}

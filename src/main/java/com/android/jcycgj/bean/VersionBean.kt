/*
 * Describes a released app version; its int flags are exposed as booleans.
 */
package com.android.jcycgj.bean

class VersionBean {
    var code = 0
    var version = ""
    var download_url = ""

    var remark = ""

    // 1表示有提示,其他表示没提示
    var is_tips = 2

    // 1 强制更新，其他不需要强制
    var is_forced = 1

    val isForceToInstall: Boolean get() {
        // The default is_forced of 1 makes this true if the field is unset.
        return is_forced == 1
    }

    val isShowTips: Boolean get() {
        return is_tips == 1
    }
}

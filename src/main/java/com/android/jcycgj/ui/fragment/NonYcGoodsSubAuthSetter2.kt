/*
 * Behaves like NonYcGoodsSubAuthSetter: each invocation hands the SubAuthBean list to
 * AppUtils.setSubAuth with key "non_yc_goods".
 */
package com.android.jcycgj.ui.fragment

import com.android.jcycgj.bean.SubAuthBean
import com.android.jcycgj.util.AppUtils

object NonYcGoodsSubAuthSetter2 : (List<SubAuthBean>) -> Unit {

    override fun invoke(subAuths: List<SubAuthBean>) {
        AppUtils.setSubAuth("non_yc_goods", subAuths)
    }

}

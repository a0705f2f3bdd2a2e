/*
 * When invoked as a function, stores the given SubAuthBean list in AppUtils under the
 * "non_yc_goods" key.
 */
package com.android.jcycgj.ui.fragment

import com.android.jcycgj.bean.SubAuthBean
import com.android.jcycgj.util.AppUtils

object NonYcGoodsSubAuthSetter : (List<SubAuthBean>) -> Unit {

    override fun invoke(subAuths: List<SubAuthBean>) {
        AppUtils.setSubAuth("non_yc_goods", subAuths)
    }

}

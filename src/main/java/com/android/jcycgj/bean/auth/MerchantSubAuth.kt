/*
 * Maps merchant permission codes to add, update and delete flags, each computed once at
 * construction.
 */
package com.android.jcycgj.bean.auth

import com.android.jcycgj.bean.SubAuthBean

class MerchantSubAuth(subAuths: List<SubAuthBean>) : BaseSubAuth(subAuths) {
    val isCanAdd = isHaveThisAuth("business_save")
    val isCanUpdate = isHaveThisAuth("business_update")
    val isCanDelete = isHaveThisAuth("business_delete")
}

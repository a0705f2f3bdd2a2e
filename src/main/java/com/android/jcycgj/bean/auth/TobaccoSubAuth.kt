/*
 * Maps tobacco goods permission codes to add, update, delete and folder flags.
 */
package com.android.jcycgj.bean.auth

import com.android.jcycgj.bean.SubAuthBean

class TobaccoSubAuth(subAuths: List<SubAuthBean>) : BaseSubAuth(subAuths) {
    /**
     * Each flag is fixed at construction.
     */
    val isCanAdd = isHaveThisAuth("yc_goods_create")
    val isCanUpdate = isHaveThisAuth("yc_goods_update")
    val isCanDelete = isHaveThisAuth("yc_goods_delete")
    val isCanManageFolder = isHaveThisAuth("goods_favorite_folder_manage")
}

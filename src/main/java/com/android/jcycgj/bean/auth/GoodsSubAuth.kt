/*
 * Maps goods permission codes to add, update, delete and folder flags.
 */
package com.android.jcycgj.bean.auth

import com.android.jcycgj.bean.SubAuthBean

class GoodsSubAuth(subAuths: List<SubAuthBean>) : BaseSubAuth(subAuths) {
    /**
     * Computed once at construction and not re-read from the list.
     */
    val isCanAdd = isHaveThisAuth("non_yc_goods_create")
    val isCanUpdate = isHaveThisAuth("non_yc_goods_update")
    val isCanDelete = isHaveThisAuth("non_yc_goods_delete")
    val isCanManageFolder = isHaveThisAuth("non_goods_favorite_folder_manage")
}

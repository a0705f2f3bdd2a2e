/*
 * Carries three nullable lists of GoodsEditFieldBean, each left null unless set.
 */
package com.android.jcycgj.bean

data class GoodsAddFieldListBean(
    var goodsInfoList : ArrayList<GoodsEditFieldBean>?  = null,
    var normsInfoList : ArrayList<GoodsEditFieldBean>? = null,
    var attachInfoList: ArrayList<GoodsEditFieldBean>? = null
)

package com.android.jcycgj.util.print

import com.android.jcycgj.bean.GoodsEditBean

/**
 * The goods and print type one real-time label image is drawn for.
 */
class PrintTemplateBean(val goods: GoodsEditBean, val printType: Int)

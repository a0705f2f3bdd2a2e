/*
 * Builds one print-count record from a GoodsEditBean and a label type, copying the goods id, name,
 * brand and category. Equality and hashing use goods_id alone, so two records for the same goods
 * with different types are equal.
 */
package com.android.jcycgj.bean

class PrintNum(goodsEditBean: GoodsEditBean, printType: Int) {
    var goods_id = ""//产品id
    var type = ""//打印标签类型
    var num = 0//展示的可打印数量
    var print_num = 0//打印的标签数量
    var goods_name = "" //商品名称
    var brand = ""      //品牌
    var category = ""   //产品类别名称
    var template_type_id = ""//标签样式Id
    var time = ""//打印时间 yyyy-MM-dd HH:mm:ss
    var sno = ""//打印类型
    var printer_type = 0//打印机类型
    var native_print = 0//是否本机打印
    var channel = ""//打印入口
    var template_id = ""//打印模板ID
    var price = -1//价格显示方式
    override fun equals(other: Any?): Boolean {
        if(other is PrintNum){
            return other.goods_id == goods_id
        }
        return false
    }

    override fun hashCode(): Int {
        return goods_id.hashCode()
    }

    /**
     * Runs after the property initializers above, so these values replace the empty defaults; for
     * example, printType 3 gives type "3".
     */
    init{
        goods_id = goodsEditBean.goodsId.toString()
        goods_name = goodsEditBean.goodsName
        brand = goodsEditBean.brand
        category = goodsEditBean.category
        type = printType.toString()
    }
}

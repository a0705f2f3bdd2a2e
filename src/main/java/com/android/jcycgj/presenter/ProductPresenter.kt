/*
 * Provides static helpers for the product list and product edit screens. It maps sort labels to
 * request parameter values, and it sets per-field length and keyboard limits on edit-form rows. It
 * also turns product objects into edit beans. Conversion reads every declared field of the
 * product's class by reflection, and for some bean types its direct superclass too, making one
 * name/value row per field. It then appends the product's non-fixed fields keyed by attribute id.
 * The limit setters change the given row beans in place, and setGoodsEditField returns a separate
 * copy of one row.
 */
package com.android.jcycgj.presenter

import android.text.InputType
import android.util.Log

import com.android.jcycgj.bean.Goods
import com.android.jcycgj.bean.GoodsEditBean
import com.android.jcycgj.bean.GoodsEditFieldBean
import com.android.jcycgj.bean.HotPrintBean
import com.android.jcycgj.bean.LabelApplyBean
import com.android.jcycgj.bean.TobaccoBean

import java.util.Collections

class ProductPresenter {

    /**
     * All members are static; the only state is the two private label lists, which are never
     * modified here.
     */
    companion object {
        //最多打印个数
        const val MAX_PRINT_NUMBER = 200

        //最多勾选个数
        const val MAX_CHECKED_NUMBER = 200

        //排序条件List
        private val mSortConditionList =
            listOf("综合", "按产地", "按品牌", "价格降序", "价格升序")
        /**
         * Each read wraps the private list in a read-only view, so callers cannot change the
         * shared list through it.
         */
        val sortConditionList: List<String>
            get() {
                return Collections.unmodifiableList(mSortConditionList)
            }

        //商品的排序条件List
        private val mSortConditionListForGoods = listOf("综合", "按产地", "按品名", "价格降序", "价格升序")
        /**
         * Differs from sortConditionList only in the third label, "按品名", which maps to
         * "goods_name" rather than "brand".
         */
        val sortConditionListForGoods: List<String>
            get() {
                return Collections.unmodifiableList(mSortConditionListForGoods)
            }

        /**
         * Returns the server value for a displayed label, e.g. "价格升序" gives "price_asc". "综合" and
         * any unlisted label both give null, because the "综合" branch only evaluates a comparison
         * and does not return.
         */
        fun getSortConditionMapParams(sortConditionName: String): String? {
            when (sortConditionName) {
                "综合" -> sortConditionName.equals("综合")
                "按产地" -> {
                    return "origin"
                }
                "按品牌" -> {
                    return "brand"
                }
                "按品名" -> {
                    return "goods_name"
                }
                "价格降序" -> {
                    return "price_desc"
                }
                "价格升序" -> {
                    return "price_asc"
                }
            }
            return null
        }

        const val TOBACCO = "tobacco"
        const val GOODS = "goods"

        /**
         * Sets maxLength and inputType on each row by field name, in place. A row with
         * attr_info_type 3 first gets 30, then a matching name below can override it; e.g. type 3
         * with field "remark" ends at 200. Unlisted names keep their earlier values.
         */
        fun setTobaccoFieldTypeAndMaxLength(list: List<GoodsEditFieldBean>) {
            list.forEach {
                if (it.attr_info_type == 3) {
                    it.maxLength = 30
                }
                when (it.field) {
                    "tar",
                    "cat" -> {
                        it.maxLength = 30
                    }
                    "remark" -> {
                        it.maxLength = 200
                    }
                    "bar_code" -> {
                        it.inputType = InputType.TYPE_CLASS_NUMBER
                        it.maxLength = 13
                    }
                    "unit",
                    "item_unit" -> {
                        it.maxLength = 10
                    }
                    "origin" -> {
                        it.maxLength = 10
                    }
                    "price" -> {
                        // Only the "price" row is also forced enabled; "item_price" gets the same
                        // decimal keyboard but keeps its enabled state.
                        it.is_enabled = 1
                        it.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                    }
                    "item_price" -> {
                        it.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                    }
                    "period_num" -> {
                        it.maxLength = 30
                    }
                    "item_bar_code" -> {
                        it.inputType = InputType.TYPE_CLASS_NUMBER
                        it.maxLength = 13
                    }
                    "cost_price",
                    "print_price" -> {
                        it.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                    }
                    "goods_type" -> it.maxLength = 30
                    "goods_name" -> {
                        it.maxLength = 20
                    }
                    "standards" -> {
                        it.maxLength = 30
                    }
                    "production_year" -> {
                        it.maxLength = 30
                    }
                }
            }
        }

        /**
         * Goods counterpart of the tobacco setter with different limits, e.g. goods_name allows 30
         * here against 20 there. It also covers grade, vip_price and price_clerk.
         */
        fun setGoodsFieldTypeAndMaxLength(list: List<GoodsEditFieldBean>) {
            list.forEach {

                if (it.attr_info_type == 3) {
                    it.maxLength = 30
                }

                when (it.field) {
                    "origin" -> {
                        it.maxLength = 10
                    }
                    "unit" -> {
                        it.maxLength = 10
                    }
                    "grade" -> {
                        it.maxLength = 10
                    }
                    "price",
                    "vip_price" -> {
                        it.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                    }
                    "remark" -> {
                        it.maxLength = 200
                    }
                    "goods_name" -> {
                        it.maxLength = 30
                    }
                    "standards" -> {
                        it.maxLength = 30
                    }
                    "bar_code" -> {
                        it.inputType = InputType.TYPE_CLASS_NUMBER
                        it.maxLength = 13
                    }
                    "price_clerk" -> {
                        it.maxLength = 10
                    }
                }
            }
        }

        /**
         * Builds a new bean from the listed properties only; anything else keeps the default of
         * GoodsEditFieldBean(). districtList is assigned, so both beans refer to the same list
         * object.
         */
        fun setGoodsEditField(data: GoodsEditFieldBean): GoodsEditFieldBean {
            val field = GoodsEditFieldBean()
            field.id = data.id
            field.attr_name = data.attr_name
            field.attr_info_type = data.attr_info_type
            field.goods_attr_id = data.goods_attr_id
            field.attr_value = data.attr_value
            field.is_system = data.is_system
            field.level = data.level
            field.item_type_temp = data.item_type_temp
            field.field = data.field
            field.is_required = data.is_required
            field.is_scan_code = data.is_scan_code
            field.item_type = data.item_type
            field.districtList = data.districtList
            field.maxLength = data.maxLength
            field.inputType = data.inputType
            field.is_enabled = data.is_enabled
            return field
        }

        //将商品转化为商品编辑页面所需的数据
        fun getGoodsEditBeanWithNoFixedValue(goods: Goods): GoodsEditBean {
            // Reflected rows come first and non-fixed rows after them, so the row order is
            // fixed-then-extra.
            var goodsEditBean = getGoodsEditBeanByReflect(goods)

            //添加非固定字段
            goods.non_fixed_field?.let {
                // A null non_fixed_field adds nothing. Each extra row is keyed by its
                // goods_attr_id as text (e.g. 17 becomes "17"), unlike reflected rows, which are
                // keyed by property name.
                it.forEach { bean ->
                    bean.field = bean.goods_attr_id.toString()
                    goodsEditBean.goodsInfoList.add(bean)
                }
            }

            return goodsEditBean
        }

        /**
         * 利用反射来获取某个实体类里面的参数，生成GoodsEditBean
         */
        private fun getGoodsEditBeanByReflect(goods: Goods): GoodsEditBean {
            // Start time for the duration logged before returning.
            var startTime = System.currentTimeMillis()
            var goodsEditBean = GoodsEditBean()

            goodsEditBean.goodsId = goods.id
            goodsEditBean.goodsName = goods.goods_name
            goodsEditBean.usePrintFields = goods.usePrintFields

            //用反射根据字段名来逐一添加参数
            var isLabelApplyBean = goods is LabelApplyBean
            // For a LabelApplyBean, goods_id replaces the goods.id set above as goodsId.
            if (isLabelApplyBean) {
                var labelApplyBean = goods as LabelApplyBean
                goodsEditBean.goodsId = labelApplyBean.goods_id
                goodsEditBean.brand = labelApplyBean.brand
                goodsEditBean.category = labelApplyBean.category
            }
            if (goods is TobaccoBean) {
                var tobaccoBean = goods
                goodsEditBean.brand = tobaccoBean.brand
                goodsEditBean.category = tobaccoBean.category
            }
            // Only one level up is read, and superclass rows are added before the class's own
            // rows.
            if (goods is HotPrintBean || isLabelApplyBean) {
                //父类中声明的字段
                var hotPrintBeanClass = goods.javaClass.superclass
                hotPrintBeanClass.declaredFields.forEach {
                    var field = GoodsEditFieldBean()
                    field.field = it.name
                    // isAccessible allows private fields to be read. A null value leaves
                    // attr_value unset, and other values go through toString, e.g. 12.5 becomes
                    // "12.5".
                    it.isAccessible = true
                    if (it[goods] != null) {
                        field.attr_value = it[goods].toString()
                    }
                    goodsEditBean.goodsInfoList.add(field)
                }
            }
            //本类中声明的字段
            var goodsClass = goods.javaClass
            // declaredFields returns every field declared in the runtime class, private and static
            // ones included, so the row set follows the class declaration and not a fixed list.
            goodsClass.declaredFields.forEach {
                var field = GoodsEditFieldBean()
                field.field = it.name
                it.isAccessible = true
                if (it[goods] != null) {
                    field.attr_value = it[goods].toString()
                }
                goodsEditBean.goodsInfoList.add(field)
            }
            Log.e("reflect", "reflect cost time==" + (System.currentTimeMillis() - startTime))
            return goodsEditBean
        }

        /**
         * 将商品List转化为商品编辑页面所需的数据
         */
        fun getGoodsEditEntitiesWithNoFixedValue(goodsList: List<Goods>): ArrayList<GoodsEditBean> {
            // Keeps the input order; an empty list gives an empty result.
            var goodsEditList = ArrayList<GoodsEditBean>()
            var tempList: List<GoodsEditBean>
            tempList = goodsList.map { goods ->
                getGoodsEditBeanWithNoFixedValue(goods)
            }
            goodsEditList.addAll(tempList.toList())
            return goodsEditList
        }
    }

}

/*
 * Holds a printable label template and builds it from a JSON document whose "element" object
 * carries the layout. fromJson maps "element" onto a new instance and overrides rotation, offsets
 * and price display from root-level keys. It then rebuilds the elements list so each entry becomes
 * the item subclass named by its "type". copy produces a deep duplicate through Java
 * serialization. The update methods refill the existing list and map in place rather than swapping
 * the collections.
 */
package com.android.jcycgj.util.print.model

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.annotation.JSONField
import com.android.jckdcs.model.print.qrcode.QrCodeItemModule
import com.android.jcycgj.util.TemplateUtils
import com.ixlebex.appframework_library.common.module.template.item.barcode.BarcodeItemModule
import com.obvavo.watermelon.util.json2Any
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

class TemplateModuleLocal : Serializable {
    var width: Float = 0f
    var height: Float = 0f
    var id: String = ""
    var name = ""

    @JSONField(name = "type_name")
    var typeName = ""
    var thumbnail = ""
    var background = ""

    @JSONField(name = "backgroundImage")
    var backgroundImage = ""
    var previewImage = ""
    var rotate = 0
    var canvas_rotate = 0
    var printHorizontalOffset = 0f
    var printVerticalOffset = 0f

    //耗材类型
    var consumableType = 1
    var paperType = 1
    var priceDisplay = -1
    /**
     * Kept as the same map instance; updateUsedFonts refills it instead of reassigning it.
     */
    var usedFonts: MutableMap<String, String> =
            mutableMapOf()
    /**
     * Kept as the same list instance and refilled by updateAllElements; every entry must be
     * Serializable for copy to succeed.
     */
    var elements: ArrayList<BaseItemModule> =
            arrayListOf()

    var isLinkUrl = false
    //打印精度
    var accuracyName = 203

    var cableDirection = 0

    var cableLength = 0f

    companion object {
        /**
         * Returns null only for an empty string; a null result from mapping "element" raises
         * NullPointerException instead, and fastjson parse errors propagate to the caller.
         */
        fun fromJson(json: String): TemplateModuleLocal? {
            if (json.isEmpty()) {
                return null
            }
            val jsonRoot = JSON.parseObject(json)
            // Read from the root here but assigned only after the item list is rebuilt below.
            val typeName = jsonRoot.getString("type_name")

            val elementJsonRoot = jsonRoot.getJSONObject("element")
            val returnElementJsonRoot = elementJsonRoot.toJSONString()

            // Root-level keys read below override values taken from "element".
            val templateModuleLocal = json2Any(returnElementJsonRoot, TemplateModuleLocal::class.java) ?: throw NullPointerException()
            // getInteger gives a nullable Integer, so a missing "price_display" keeps the current
            // value. The getIntValue calls below fall back to 0 instead.
            templateModuleLocal.priceDisplay = jsonRoot.getInteger("price_display") ?: templateModuleLocal.priceDisplay
            // A root without these keys therefore resets both rotations to 0 even when "element"
            // carried them.
            templateModuleLocal.rotate = jsonRoot.getIntValue("rotate")
            templateModuleLocal.canvas_rotate = jsonRoot.getIntValue("canvas_rotate")
            // getFloat yields null when the key is absent, in which case the current offset is
            // kept.
            templateModuleLocal.printHorizontalOffset = jsonRoot.getFloat("print_horizontal_offset") ?: templateModuleLocal.printHorizontalOffset
            templateModuleLocal.printVerticalOffset = jsonRoot.getFloat("print_vertical_offset") ?: templateModuleLocal.printVerticalOffset

            // Parsed again from the serialized text so the raw item objects can be edited and
            // retyped before mapping.
            val elementJSon: JSONObject? = JSONObject.parseObject(returnElementJsonRoot)

            (elementJSon?.get("elements") as? JSONArray)?.let { jsonArray ->
                val localItems = arrayListOf<BaseItemModule>()
                for (item in 0 until jsonArray.size) {
                    val json = jsonArray.getJSONObject(item)
                    // Types other than the four below, and items json2Any cannot map, are dropped,
                    // so the result may hold fewer entries than the source array.
                    val itemModule = when (ItemType.getItemType(json.getString("type"))) {
                        ItemType.TEXT -> {
                            // The trimmed label text becomes the field_name key: a known label
                            // maps to a fixed key, any other label is used as is, and a null value
                            // leaves field_name as it was in the source.
                            json.getString("value")?.let {
                                when (it.trim()) {
                                    "品名" -> json["field_name"] = "goods_name"
                                    "单位" -> json["field_name"] = "unit"
                                    "品牌" -> json["field_name"] = "brand"
                                    "品类" -> json["field_name"] = "category"
                                    "产地" -> json["field_name"] = "origin"
                                    "备注" -> json["field_name"] = "remark"
                                    "期数" -> json["field_name"] = "period_num"
                                    "类别" -> json["field_name"] = "cat"
                                    "类型" -> json["field_name"] = "goods_type"
                                    "等级" -> json["field_name"] = "grade"
                                    "规格" -> json["field_name"] = "standards"
                                    "成本价" -> json["field_name"] = "cost_price"
                                    "焦油量" -> json["field_name"] = "tar"
                                    "生产年份" -> json["field_name"] = "production_year"
                                    "商品条码(盒包装)" -> json["field_name"] = "bar_code"
                                    "零售价(盒包装)" -> json["field_name"] = "price"
                                    "计价单位(盒包装)" -> json["field_name"] = "unit"
                                    "物价员" -> json["field_name"] = "price_clerk"
                                    "打印售价" -> json["field_name"] = "print_price"
                                    "商品条码(条包装)" -> json["field_name"] = "item_bar_code"
                                    "零售价(条包装)" -> json["field_name"] = "item_price"
                                    "计价单位(条包装)" -> json["field_name"] = "item_unit"
                                    else -> {
                                        // For example, a value of " abc " gives field_name "abc".
                                        json["field_name"] = it.trim()
                                    }
                                }
                            }
                            // Serializing after the edit lets the injected field_name reach
                            // TextItemModule.field_name.
                            json2Any(json.toJSONString(), TextItemModule::class.java)
                        }
                        ItemType.BARCODE -> json2Any(json.toJSONString(), BarcodeItemModule::class.java)
                        ItemType.QR_CODE -> json2Any(json.toJSONString(), QrCodeItemModule::class.java)
                        ItemType.LINE -> json2Any(json.toJSONString(), LineItemModule::class.java)
                        else -> null
                    }
                    itemModule?.let { localItems.add(it) }
                }

                // typeName, paperType and isLinkUrl are assigned only when "element" has an
                // "elements" array; otherwise they keep what the mapping gave.
                templateModuleLocal.typeName = typeName
                // A non-numeric "print_type" throws here; a missing one keeps the current value.
                templateModuleLocal.paperType = jsonRoot.getString("print_type")?.toInt() ?: templateModuleLocal.paperType
                // Replaces whatever list the generic mapping of "element" produced with the typed
                // items.
                templateModuleLocal.updateAllElements(localItems)
                // A missing "linkUrl" keeps the current flag.
                templateModuleLocal.isLinkUrl = jsonRoot.getBoolean("linkUrl") ?: templateModuleLocal.isLinkUrl
            }
            return templateModuleLocal
        }
    }

    /**
     * Deep copy made by writing this object to a byte buffer and reading it back. Any failure,
     * such as a non-serializable element, prints the stack trace and yields null.
     */
    fun copy(): TemplateModuleLocal? {
        try {
            ByteArrayOutputStream().let { byteArrayOutputStream ->
                ObjectOutputStream(byteArrayOutputStream).let { objectOutputStream ->
                    objectOutputStream.writeObject(this)
                    ObjectInputStream(ByteArrayInputStream(byteArrayOutputStream.toByteArray())).let { objectInputStream ->
                        return objectInputStream.readObject() as? TemplateModuleLocal
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * update all elements in this templateModel
     * @param elements
     */
    fun updateAllElements(elements: ArrayList<BaseItemModule>) {
        // The list is cleared before copying, so passing this.elements itself leaves it empty.
        this.elements.clear()
        this.elements.addAll(elements)
    }

    /**
     * update used fonts in this templateModel
     * @param usedFonts
     */
    fun updateUsedFonts(usedFonts: Map<String, String>) {
        this.usedFonts.clear()
        this.usedFonts.putAll(usedFonts)
    }

    /**
     * Has no backing field; it is recomputed from accuracyName on every read, with accuracyName
     * defaulting to 203.
     */
    val paccuracy: Float
        get() = TemplateUtils.getAccuracyByAccuracyName(accuracyName)
}

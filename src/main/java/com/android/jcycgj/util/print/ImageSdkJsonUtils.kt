/*
 * Turns a label template plus one goods record into the JSON that the image SDK draws or prints.
 * getPrintReviewJson and getPrintJson run the same chain on template.copy(): handleFontInfo, then
 * text, barcode and QR code filling, then handleBackground, whose callback serializes the result.
 * Only the preview chain shifts elements by the print offsets and zeroes rotate.
 * getRealTimeImageJson passes the preview JSON to NBCanvasImageApi and saves the drawn PNG in a
 * cache folder that removePrintCacheImg deletes. The isModifyPrice flag and printCacheDir persist
 * across calls.
 */
package com.android.jcycgj.util.print

import android.content.Context
import com.android.jckdcs.model.print.qrcode.QrCodeItemModule
import com.android.jcycgj.bean.GoodsEditBean
import com.android.jcycgj.bean.Template
import com.android.jcycgj.util.AppUtils
import com.android.jcycgj.util.BitmapUtils
import com.android.jcycgj.util.FontUtils
import com.android.jcycgj.util.ImageUtils
import com.android.jcycgj.util.print.model.ItemType
import com.android.jcycgj.util.print.model.TemplateModuleLocal
import com.android.jcycgj.util.print.model.TextItemModule
import com.blankj.utilcode.util.LogUtils
import com.ixlebex.canvas.image.NBCanvasImageApi
import com.ixlebex.appframework_library.common.module.template.item.barcode.BarcodeItemModule
import com.obvavo.watermelon.util.any2Json
import java.io.File
import java.util.UUID

object ImageSdkJsonUtils {

    /**
     * Mode values read by getImageSdkJson and handleBackground; every mode except PRINT_MODE loads
     * the background, and the three preview modes zero the template rotation.
     */
    const val THUMBNAIL_MODE = 1 //缩略图预览
    const val COMMON_REVIEW_MODE = 2 //一般预览
    const val PRINT_REVIEW_MODE = 3 //打印预览
    const val PRINT_MODE = 4 //打印
    /**
     * Read only by getTobaccoElementValue for a norms-list price; modifiedPrice sets it, nothing
     * in this object clears it, and from then on norms prices come back as the raw stored value.
     */
    private var isModifyPrice = false //价格是否改变

    /**标记价格已修改*/
    fun modifiedPrice() {
        this.isModifyPrice = true
    }

    //打印预览
    fun getPrintReviewJson(
        context: Context,
        templateModuleLocal: TemplateModuleLocal,
        product: GoodsEditBean,
        priceDisplay: Int,
        excelPage: Int = 0,
        onPrintReviewJson: (productJson: String) -> Unit
    ) {
        // Delegates with PRINT_REVIEW_MODE, so the result has rotate 0, offset-shifted elements
        // and, when the template has a background URL, that image embedded as base64.
        getImageSdkJson(
            context,
            templateModuleLocal,
            product,
            priceDisplay,
            excelPage,
            PRINT_REVIEW_MODE
        ) {
            onPrintReviewJson(it)
        }
    }

    /**
     * 获取单品数据
     * @param product 商品Data
     * @param priceDisplay 价格展示类型
     * @param excelPage 列表页面标识
     * @param mode 模式标识
     * @param onPrintReviewJson 成功回调
     */
    private fun getImageSdkJson(
        context: Context,
        templateModuleLocal: TemplateModuleLocal,
        product: GoodsEditBean,
        priceDisplay: Int,
        excelPage: Int,
        mode: Int,
        onPrintReviewJson: (productJson: String) -> Unit
    ) {
        // Every handler below writes into this copy's elements and fields; the argument itself is
        // passed to nothing else.
        val gsonTemplateModuleLocal = templateModuleLocal.copy()
        handleFontInfo(gsonTemplateModuleLocal)

        // getPrintReviewJson, the only caller in this object, always passes PRINT_REVIEW_MODE, so
        // this branch runs on each of its calls.
        if (mode == THUMBNAIL_MODE || mode == COMMON_REVIEW_MODE || mode == PRINT_REVIEW_MODE) {
            gsonTemplateModuleLocal!!.rotate = 0
        }

        // handleType 1 makes the text, barcode and QR code handlers add printHorizontalOffset and
        // printVerticalOffset to each element's x and y.
        handleTextItemModule(
            gsonTemplateModuleLocal!!,
            product,
            priceDisplay,
            1
        )
        handleBarcodeItemModule(gsonTemplateModuleLocal, product, 1)
        handleQrCodeItemModule(gsonTemplateModuleLocal, product, 1)
        // The JSON is built only inside the background callback, so the caller's result arrives
        // whenever handleBackground invokes it, which may be after a network image load.
        handleBackground(context, gsonTemplateModuleLocal, mode) {

            val productJson = any2Json(gsonTemplateModuleLocal)
            onPrintReviewJson(productJson)
        }
    }

    /** 实时预览图: bgImg 为缓存图片路径 */
    class RealTimeImage(val bgImg: String)

    /**
     * Set by the first preview that getRealTimeImageJson saves; until then removePrintCacheImg has
     * nothing to delete.
     */
    private var printCacheDir: File? = null

    /**
     * Draws the label of bean's goods on template as a preview image, stores it in the print
     * image cache and answers its path; null when the template or the drawing is empty.
     */
    fun getRealTimeImageJson(
        context: Context,
        template: Template,
        bean: PrintTemplateBean,
        priceDisplay: Int,
        onRealTimeImage: (RealTimeImage?) -> Unit
    ) {
        // A template that cannot be parsed back into TemplateModuleLocal ends the call with a null
        // image.
        val templateModuleLocal = TemplateModuleLocal.fromJson(template.any2Json() ?: "")
        if (templateModuleLocal == null) {
            onRealTimeImage(null)
            return
        }
        templateModuleLocal.paperType = template.print_type
        // Computed only while displayMultiple still holds 1f; once it has another value, later
        // templates of a different size reuse that scale.
        if (MultipleTranslateUtils.displayMultiple == 1f) {
            MultipleTranslateUtils.initDisplayMultiple(template.width.toFloat(), template.height.toFloat())
        }
        // bean.goods is rendered with the default excelPage 0, and the draw uses the current
        // displayMultiple and the template's paccuracy.
        getPrintReviewJson(context, templateModuleLocal, bean.goods, priceDisplay) { json ->
            val image = NBCanvasImageApi.nPrintDraw(
                0, json, MultipleTranslateUtils.displayMultiple, templateModuleLocal.paccuracy, true,
                intArrayOf(255, 0, 0, 0)
            )
            // A null image or an empty byte array yields null rather than an empty file.
            if (image?.data == null || image.data.isEmpty()) {
                onRealTimeImage(null)
            } else {
                // mkdirs does nothing if the folder exists; each call writes a new UUID-named PNG,
                // so files build up until removePrintCacheImg runs.
                val dir = File(context.cacheDir, "print_img").apply { mkdirs() }
                printCacheDir = dir
                val file = File(dir, UUID.randomUUID().toString() + ".png")
                file.writeBytes(image.data)
                onRealTimeImage(RealTimeImage(file.absolutePath))
            }
        }
    }

    /** 清除打印图片缓存 */
    fun removePrintCacheImg() {
        // Deletes the whole print_img folder with every preview in it; paths handed out earlier
        // through RealTimeImage then point to missing files.
        printCacheDir?.deleteRecursively()
    }

    /**
     * Print chain: handleType 0 leaves element positions and rotate as stored, and PRINT_MODE
     * skips the background download, so the callback runs before this method returns.
     */
    fun getPrintJson(
        context: Context,
        templateModuleLocal: TemplateModuleLocal,
        product: GoodsEditBean,
        priceDisplay: Int,
        onPrintDataJson: (productJson: String) -> Unit
    ) {
        // The handlers below mutate this copy, not the template passed in.
        val gsonTemplateModuleLocal = templateModuleLocal.copy()!!
        handleFontInfo(gsonTemplateModuleLocal)
        handleTextItemModule(
            gsonTemplateModuleLocal,
            product,
            priceDisplay,
            0
        )
        handleBarcodeItemModule(gsonTemplateModuleLocal, product, 0)
        handleQrCodeItemModule(gsonTemplateModuleLocal, product, 0)
        handleBackground(context, gsonTemplateModuleLocal, PRINT_MODE) {
            val productJson = any2Json(gsonTemplateModuleLocal)
            onPrintDataJson(productJson)
        }
    }

    /**
     * 为文本控件设置fontFamily，并登记模板所用的字体文件
     */
    private fun handleFontInfo(templateModuleLocal: TemplateModuleLocal?) {
        // Maps each fontFamily to a font file name; the linked map keeps first-seen order, and a
        // later text element with the same family overwrites the file name.
        val fontFileMap = linkedMapOf<String, String>()
        templateModuleLocal!!.elements.forEach {
            if (it is TextItemModule) {
                // Only ZT001, ZT006 and ZT020 keep their own family; any other code, for example
                // ZT009, shares fontDefault.
                when (it.fontCode) {
                    "ZT001" -> it.fontFamily = "ZT001"
                    "ZT006" -> it.fontFamily = "ZT006"
                    "ZT020" -> it.fontFamily = "ZT020"
                    else -> it.fontFamily = "fontDefault"
                }
                fontFileMap[it.fontFamily] = FontUtils.getFontFileName(it.fontCode)
            }
        }
        // Written last, so it replaces whatever file name a fallback element stored: with code
        // ZT009 the map ends as fontDefault to ZT001.ttf. The entry is added even when the
        // template has no text elements.
        fontFileMap["fontDefault"] = "ZT001.ttf"
        templateModuleLocal.updateUsedFonts(fontFileMap)
    }

    //处理文本控件数据（handleType 为 1 时叠加打印偏移）
    private fun handleTextItemModule(
        templateModuleLocal: TemplateModuleLocal,
        goodsEditBean: GoodsEditBean,
        priceDisplay: Int,
        handleType: Int
    ) {
        // Only TextItemModule elements whose type equals ItemType.TEXT.type are filled; other text
        // items keep their stored value and position.
        templateModuleLocal.elements.filterIsInstance<TextItemModule>()
            .filter { it.type == ItemType.TEXT.type }.forEach { itemModule ->
                itemModule.lineMode = 5
                if (handleType == 1) {
                    itemModule.x += templateModuleLocal.printHorizontalOffset
                    itemModule.y += templateModuleLocal.printVerticalOffset
                }
                // An empty value shows the hint; a non-empty value is only a marker, replaced by
                // the goods field named field_name, or by field_name itself when no list has that
                // field.
                if (itemModule.value.isEmpty()) {
                    itemModule.value = itemModule.hint
                } else {
                    itemModule.value = getTobaccoElementValue(
                        priceDisplay,
                        itemModule.field_name, goodsEditBean
                    )
                }
            }
    }

    //处理二维码控件数据
    private fun handleQrCodeItemModule(
        templateModuleLocal: TemplateModuleLocal,
        goodsEditBean: GoodsEditBean,
        handleType: Int
    ) {
        // Value codes: 0001 becomes the remark attribute on link templates or bar_code otherwise,
        // 0002 becomes item_bar_code, and any other non-empty value is printed as stored.
        templateModuleLocal.elements.filterIsInstance<QrCodeItemModule>().forEach { itemModule ->
            if (handleType == 1) {
                itemModule.x += templateModuleLocal.printHorizontalOffset
                itemModule.y += templateModuleLocal.printVerticalOffset
            }

            if (itemModule.value.isNotEmpty()) {

                if (itemModule.value == "0001") {

                    // The first matching attribute wins through break; with no match the value
                    // stays the literal 0001.
                    for (tobaccoElementVo in goodsEditBean.goodsInfoList) {

                        if (templateModuleLocal.isLinkUrl) {//是否是链接地址

                            if (tobaccoElementVo.field == "remark") {
                                itemModule.value = tobaccoElementVo.attr_value
                                break
                            }
                        } else {
                            if (tobaccoElementVo.field == "bar_code") {
                                itemModule.value = tobaccoElementVo.attr_value
                                break
                            }
                        }
                    }
                } else if (itemModule.value == "0002") {
                    for (tobaccoElementVo in goodsEditBean.goodsInfoList) {
                        if (tobaccoElementVo.field == "item_bar_code") {
                            itemModule.value = tobaccoElementVo.attr_value
                            break
                        }
                    }
                }
            } else {
                // An empty QR value is replaced by "0", unlike handleBarcodeItemModule, which sets
                // an empty barcode to "".
                itemModule.value = "0"
            }
        }
    }

    //处理条码
    private fun handleBarcodeItemModule(
        templateModuleLocal: TemplateModuleLocal,
        goodsEditBean: GoodsEditBean,
        handleType: Int
    ) {
        // Same lookup as handleQrCodeItemModule: 0001 resolves to remark or bar_code depending on
        // isLinkUrl, 0002 to item_bar_code, the first match wins, and unmatched codes stay as
        // written.
        templateModuleLocal.elements.filterIsInstance<BarcodeItemModule>().forEach { itemModule ->
            if (handleType == 1) {
                itemModule.x += templateModuleLocal.printHorizontalOffset
                itemModule.y += templateModuleLocal.printVerticalOffset
            }
            if (itemModule.value.isNotEmpty()) {

                if (itemModule.value == "0001") {

                    for (tobaccoElementVo in goodsEditBean.goodsInfoList) {
                        if (templateModuleLocal.isLinkUrl) {//是否是链接地址
                            if (tobaccoElementVo.field == "remark") {
                                itemModule.value = tobaccoElementVo.attr_value
                                break
                            }
                        } else {
                            if (tobaccoElementVo.field == "bar_code") {
                                itemModule.value = tobaccoElementVo.attr_value
                                break
                            }
                        }
                    }
                } else if (itemModule.value == "0002") {
                    for (tobaccoElementVo in goodsEditBean.goodsInfoList) {
                        if (tobaccoElementVo.field == "item_bar_code") {
                            itemModule.value = tobaccoElementVo.attr_value
                            break
                        }
                    }
                }
            } else {
                itemModule.value = ""
            }
        }
    }

    //处理背景
    private fun handleBackground(
        context: Context,
        templateModuleLocal: TemplateModuleLocal,
        mode: Int,
        onPrintReviewJson: (productJson: TemplateModuleLocal) -> Unit
    ) {
        //传 base64 编码
        templateModuleLocal.backgroundImage = ""
        //打印模式跳过背景图加载
        if (mode != PRINT_MODE && templateModuleLocal.background.isNotEmpty()) {
            // Runs only outside PRINT_MODE and only for a non-empty URL; backgroundImage was
            // cleared first, so a failed encoding leaves it empty instead of keeping a value the
            // template already held.
            ImageUtils.networkImageLoad(context, templateModuleLocal.background) { bitmap ->
                //背景图按画布旋转
                var base64 =
                    BitmapUtils.bitmap2Base64(
                        BitmapUtils.rotateBitmap(
                            bitmap,
                            templateModuleLocal.canvas_rotate.toFloat()
                        )
                    )
                // An empty encoding keeps backgroundImage at "", and the callback still runs in
                // that case.
                if (base64.isNotEmpty()) {
                    templateModuleLocal.backgroundImage = base64
                }
                onPrintReviewJson(templateModuleLocal)
                LogUtils.e("测试-请求数据完成上报数据")
            }
        } else {
            // Print mode, or no background: the callback runs at once with backgroundImage empty.
            onPrintReviewJson(templateModuleLocal)
        }
    }

    //物件数据
    private fun getTobaccoElementValue(
        priceDisplay: Int,
        fieldName: String,
        goodsEditBean: GoodsEditBean
    ): String {
        //标签数据
        goodsEditBean.goodsInfoList.forEach { tobaccoElementVo ->
            if (tobaccoElementVo.field == fieldName) {
                // The search runs through goodsInfoList, then normsInfoList, then attachInfoList.
                // A price field with usePrintFields "Y" takes print_price instead, and because
                // that loop has no break, the last print_price entry wins.
                var value = if (tobaccoElementVo.field == "price"
                    && goodsEditBean.usePrintFields == "Y"
                ) {
                    //使用打印价格
                    var printPrice = ""
                    goodsEditBean.goodsInfoList.forEach {
                        if (it.field == "print_price") {
                            printPrice = it.attr_value
                        }
                    }
                    printPrice
                } else {
                    tobaccoElementVo.attr_value
                }

                //是否包含价格元素。
                if (tobaccoElementVo.field == "price"
                    || tobaccoElementVo.field == "print_price"
                    || tobaccoElementVo.field == "item_price"
                ) {
                    // Empty or zero prices print as blank: "0.00" gives "", while "12.5" goes
                    // through priceDisplaySetting with the given priceDisplay type.
                    value = if (value.isEmpty() || value.toDouble() == 0.0) "" else {
                        AppUtils.priceDisplaySetting(priceDisplay, value)
                    }
                }
                // Returning here means a field in goodsInfoList hides the same field in the norms
                // and attach lists.
                return value
            }
        }
        //规格数据
        goodsEditBean.normsInfoList.forEach { tobaccoElementVo ->
            if (tobaccoElementVo.field == fieldName) {
                // Norms prices are formatted only when non-empty. A norms price comes back raw
                // once isModifyPrice is set, while a non-empty item_price is formatted regardless.
                return if ((tobaccoElementVo.field == "price" || tobaccoElementVo.field == "item_price")
                    && tobaccoElementVo.attr_value.isNotEmpty()
                ) {
                    //价格
                    if (tobaccoElementVo.field == "price") {
                        //返回修改的价格
                        if (isModifyPrice)
                            tobaccoElementVo.attr_value
                        else
                            AppUtils.priceDisplaySetting(
                                priceDisplay = priceDisplay,
                                originPrice = tobaccoElementVo.attr_value
                            )
                    } else {
                        AppUtils.priceDisplaySetting(
                            priceDisplay = priceDisplay,
                            originPrice = tobaccoElementVo.attr_value
                        )
                    }
                } else {
                    tobaccoElementVo.attr_value
                }
            }
        }

        //附加数据
        goodsEditBean.attachInfoList.forEach { tobaccoElementVo ->
            if (tobaccoElementVo.field == fieldName) {
                // Attach values are returned raw, with no price formatting.
                return tobaccoElementVo.attr_value
            }
        }
        // No list has the field, so the label shows the field name itself.
        return fieldName
    }
}

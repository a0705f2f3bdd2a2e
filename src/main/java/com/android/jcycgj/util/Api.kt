/*
 * Holds every server address the app calls as compile-time string constants, grouped by feature
 * area. Most entries append a relative path to baseUrl, which comes from the generated
 * BuildConfig, so the host can differ per build while the paths are fixed here. Each path carries
 * its own API version segment, so endpoints in one feature can point at different versions. Kotlin
 * inlines const values where they are used, so a changed base or path only takes effect once the
 * callers are recompiled. Test entries use mockBaseUrl instead of baseUrl.
 */
package com.android.jcycgj.util

import com.android.jcycgj.BuildConfig

object Api {

    /****************base url *****************/
    const val mockBaseUrl = "https://easy-mock.com/mock/YOUR_MOCK_PROJECT_ID/jcycgj"
    /**
     * const val only compiles if these BuildConfig fields are compile-time constants; their values
     * are set by the build, not in this object.
     */
    const val RFIDUrl = BuildConfig.RFID_URL
    const val BPAUrl = BuildConfig.BPA_URL
    /**
     * Paths are appended with no separator, so baseUrl must end in a slash. A base ending in /
     * plus app/v1/index gives .../app/v1/index, while a base without the slash would fuse its last
     * segment with app.
     */
    const val baseUrl = BuildConfig.BASE_URL
    const val saasUrl = BuildConfig.SAAS_URL

    /****************test api *****************/
    const val indexPageTest = mockBaseUrl + "/index_page_test"//获取首页数据
    /**
     * Unlike baseUrl, mockBaseUrl has no trailing slash, so the test paths, this one included,
     * begin with / themselves.
     */
    const val editFieldTest = mockBaseUrl + "/edit_field_test"//保存修改烟字段

    /****************management api *****************/
    const val getManagerUserInfo = baseUrl + "app/v1/business/getManagerUser"//获取扫码返回的管理员信息
    /**
     * Version segments differ even within one group: the settings read and the price-change switch
     * use v1.2.6, while the manager lookup above stays on v1.
     */
    const val getUserSetttings = baseUrl + "app/v1.2.6/userSetting/getOne"//获取用户设置信息
    const val switchTemporaryPriceChangeAuth = baseUrl + "app/v1.2.6/userSetting/setTemporaryPriceChange"//设置临时改价权限
    const val getTemporaryPriceChangeAuth = baseUrl + "app/v1.2.6/printConfig/getIsUpdatePrice"//获取临时改价权限


    /**
     *user api
     */

    const val getSystemConfig = baseUrl + "app/v1.2/system/systemConf"//获取系统配置
    const val updateMerchantStoreInfo = baseUrl + "app/v1/business/update"//修改店铺信息
    const val getSummaryStatistics = baseUrl + "app/v1.2/statistics/getSummary"//获取首页统计信息
    const val getIndexPage = baseUrl + "app/v1/index"//获取首页数据
    const val login = baseUrl + "app/v1.2.3/login"//登陆
    const val trialRegister = baseUrl + "app/v1.2.3/user/registerExperience"//体验注册
    const val getValidateCode = baseUrl + "app/v1.2.3/user/registerSendSms"//获取注册验证码
    const val getDistrict = baseUrl + "app/v1/user/district"//获取小区域
    const val getDistrictList = baseUrl + "app/v1/district/getList"//获取区域列表
    const val getRfidStatus = baseUrl + "app/v1.2.3/user/getRfidStatus"//是否有rfid打印权限
    const val getGoodsField = baseUrl + "app/v1/getMyNonGoodsAttr"//获取商品字段配置
    const val getTobaccoFeild = baseUrl + "app/v1/getMyGoodsAttr"//获取烟字段配置


    /**
     *goods api
     */

    const val getGoodsList = baseUrl + "app/v1.2.4/nonGoods/getList"//获取商品(烟草)列表
    /**
     * Names run opposite to the routes: goods constants target nonGoods paths and tobacco
     * constants target goods paths, so search by the path when matching a server route.
     */
    const val getGoodsDetails = baseUrl + "app/v1/nonGoods/getOne"//获取商品详情
    const val deleteGoodsItem = baseUrl + "app/v1/nonGoods/delete"//删除商品
    const val addGoods = baseUrl + "app/v1/nonGoods/save"//添加商品
    const val editGoods = baseUrl + "app/v1/nonGoods/update"//编辑商品
    const val saveGoodsPrint = baseUrl + "app/v1/goodsPrint/save"//保存商品打印纪录
    const val checkGoodsBarCodeExit = baseUrl + "app/v1/nonGoods/checkBarCode"//检查商品条码是否存在
    const val scanGoodsCode = baseUrl + "app/v1/nonGoods/scanCode"//扫描商品条码
    /**
     * The goods stay list is read from the nonGoodsFavorite route, not from nonGoodsWaitPrint,
     * which addGoodsToStayList and deleteGoodsFromStayList write to.
     */
    const val getGoodsStayList = baseUrl + "app/v1.2.4/nonGoodsFavorite/getList"//获取暂存列表
    const val unStarFromGoodsFavoriteFolder = baseUrl + "app/v1.2.4/nonGoodsFavorite/delete"//从收藏夹中移除

    /**
     *tobacco api
     */
    //烟草
    const val getTobaccoList = baseUrl + "app/v1.2.4/goods/getList"//获取商品(烟草)列表
    const val getTobaccoDetails = baseUrl + "app/v1/goods/getOne"//获取烟草详情
    const val deleteTobaccoItem = baseUrl + "app/v1/goods/delete"//删除烟草
    const val addTobacco = baseUrl + "app/v1/goods/save"//添加烟草
    const val editTobacco = baseUrl + "app/v1/goods/update"//编辑烟草
    /**
     * Although it sits in the tobacco group, this constant and the next one target the nonGoods
     * wait-print routes.
     */
    const val addGoodsToStayList = baseUrl + "app/v1/nonGoodsWaitPrint/save"//添加商品到待打印列表
    const val deleteGoodsFromStayList = baseUrl + "app/v1/nonGoodsWaitPrint/delete"//从待打印列表删除商品
    const val scanTobaccoCode = baseUrl + "app/v1/goods/scanCode"//扫描卷烟
    /**
     * A single v1.1 scan route handles tobacco, goods and label-apply codes, separate from the
     * type-specific scanGoodsCode and scanTobaccoCode on v1.
     */
    const val scanMultiTypesCode = baseUrl + "app/v1.1/index/scanCode"//扫描多类型条码(烟草,商品,标签申请)
    const val checkBarCodeExit = baseUrl + "app/v1/goods/checkBarCodeExist"//检查烟草条码是否存在
    const val checkItemCodeExit = baseUrl + "app/v1/goods/checkItemBarCodeExist"//检查烟草条形码是否存在
    const val uploadTobaccoUrl = baseUrl + "app/v1.2/goods/importExcel"//烟草上传接口
    const val uploadUntobaccoUrl = baseUrl + "app/v1.2/nonGoods/importExcel"//非烟草上传接口
    const val getTobaccoWaitList = baseUrl + "app/v1.2.4/goodsFavorite/getList"//获取烟草待打印列表
    const val unStarFromTobaccoFavoriteFolder = baseUrl + "app/v1.2.4/goodsFavorite/delete"//烟草：从收藏夹中移除
    const val addTobaccoToWait = baseUrl + "app/v1/goodsWaitPrint/save"//添加烟草到待打印列表
    const val deleteTobaccoWaitItem =
        baseUrl + "app/v1/goodsWaitPrint/delete"//从待打印列表删除烟草

    /**
     * Print reporting for tobacco goes to the print/record route rather than to a goods route.
     */
    const val updatePrintData = baseUrl + "app/v1.2.3/print/record/report"//烟草：打印成功上报数据接口

    const val getBondMerchantList = baseUrl + "app/v1.2.3/business/getSelectVisitBusinessList"//获取维护时选择客户列表

    /**
     * print api
     */
    const val getTobaccoFavoriteDirList = baseUrl + "app/v1.2.4/goodsFavoriteFolder/getSelectList"//获取烟草收藏夹列表
    const val getTemplateType = baseUrl + "app/v1.1/template/getGoodsTypeList"//获取模板类型(烟草还是商品)
    const val getPrintConfig = baseUrl + "app/v1/template/getPrintConfig"//获取打印模板
    const val getGoodsFavoriteFolderDirList = baseUrl + "app/v1.2.4/nonGoodsFavoriteFolder/getSelectList"//获取商品收藏夹列表
    /**
     * This is a full address that uses none of the four build-time bases, as does addCartScanQuery
     * in the barcode group, so it stays the same in every build.
     */
    const val getFileFontLibList = "https://rfid.printer-cloud.example/api/content/fontlib/list"//获取字库文件列表
    const val rfidInfoQueryUrl = baseUrl + "app/v1.2.3/print/getRfid  "//RFID信息查询请求
    const val getSubAuth = baseUrl + "app/v1/getSubAuth"//获取打印入口权限

    /**
     * setting api
     */
    const val getMerchantFields = baseUrl + "app/v1/business/getBusinessInfoField"//获取商户信息字段
    const val getServiceMobile =
        baseUrl + "app/v1.2.3/system/getServiceMobile"//获取服务人员电话
    /**
     * Versions vary across this group: v1 for merchant fields, v1.2.3 for the service phone and
     * the by-district manager list, and v1.2 for this list.
     */
    const val getMyManagerList = baseUrl + "app/v1.2/user/getMyManagerList"//获取经理列表
    const val getClientManagerList = baseUrl + "app/v1.2.3/user/getSelectManagerListByDistrictId"//按区域获取客户经理列表


    /**
     * customerMaintenance api
     */
    const val getMerchantDetails = baseUrl + "app/v1/business/detail"//获取商户详情
    const val getMerchantList = baseUrl + "app/v1.2.3/business/getList"//获取商户列表
    const val getMonthHotPrintList = baseUrl + "app/v1/statistics/getMonthHotPrintList"//获取商户商品打印列表


    /**
     * about api
     */
    const val aboutMessage = baseUrl + "app/v1.1/announcement/getList"//获取公告

    /**
     * forget password api
     */
    const val getCode = baseUrl + "app/v1/forgetPwd/sendSms"//获取验证码
    const val checkCode = baseUrl + "app/v1/forgetPwd/verifyPhone"//验证验证码
    /**
     * settingNewPassword and updatePwd share a description but hit different routes: a standalone
     * updatePwd route versus forgetPwd/setNewPass inside the forgot-password flow.
     */
    const val settingNewPassword = baseUrl + "app/v1/updatePwd"//设置新密码
    const val updatePwd = baseUrl + "app/v1/forgetPwd/setNewPass"//设置新密码

    /**
     * help api
     */
    const val getWorkList = baseUrl + "app/v1/content/getWorkList"//获取工作相关列表
    const val getUploadCourse = baseUrl + "app/v1.2/help/getHelp"//获取上传课程
    const val getGuideList = baseUrl + "app/v1/content/getGuideList"//获取引导列表
    const val getTableList = baseUrl + "app/v1/content/getTableList"//获取表单列表

    /**
     * feedback api
     */
    const val getFeedbackList = baseUrl + "app/v1/feedback/getMyList"//获取反馈列表
    const val saveFeedback = baseUrl + "app/v1.1/feedback/save"//保存反馈

    /**
     * warehouse api
     */
    const val getList = baseUrl + "app/demandGoods/getList"//调拨列表
    /**
     * The warehouse routes, getList above included, have no version segment, so baseUrl plus
     * app/demand or app/demandGoods forms the whole path.
     */
    const val getBookList = baseUrl + "app/demand/getBookList"//库存列表
    const val saveBook = baseUrl + "app/demand/saveBook"//库存添加
    const val updateBook = baseUrl + "app/demand/updateBook"//库存编辑
    const val deleteBookRecord = baseUrl + "app/demand/deleteBookRecord"//库存删除
    const val deleteBookGoods = baseUrl + "app/demand/deleteBookGoods"//库存商品删除
    const val getPeriod = baseUrl + "app/demand/getPeriod"//调拨期库存


    /**
     * statistic api
     */
    const val statisticsList = baseUrl + "app/v1/statistics/getGoodsStatistics"//统计列表(包含烟草和商品)
    const val categoryStatisticsList = baseUrl + "app/v1/statistics/getCatStatistics"//类型统计列表
    const val getUnTobaccoStatistics = baseUrl + "app/v1.2/statistics/getNonGoodsPrint"//商品打印统计
    const val getTobaccoStatistics = baseUrl + "app/v1.2/statistics/getGoodsPrint"//烟草打印统计
    const val getTobaccoCatStatistics = baseUrl + "app/v1.2/statistics/getCatStatistics"//烟草品牌打印统计

    /**
     * tobacco favorite dir api
     */
    const val addTobaccoFavoriteDir = baseUrl + "app/v1.2.4/goodsFavoriteFolder/save"//添加烟草收藏夹
    const val editTobaccoFavoriteDir = baseUrl + "app/v1.2.4/goodsFavoriteFolder/update"//修改烟草收藏夹
    const val deleteTobaccoFavoriteFolder = baseUrl + "app/v1.2.4/goodsFavoriteFolder/delete"//删除烟草收藏夹
    const val sortTobaccoFavoriteFolder = baseUrl + "app/v1.2.4/goodsFavoriteFolder/sort"//排序烟草收藏夹
    /**
     * Adding an item to a folder uses v1.2.5, while creating, editing, deleting and sorting
     * folders stay on v1.2.4; the goods folder group below follows the same split.
     */
    const val addToTobaccoFavoriteFolder = baseUrl + "app/v1.2.5/goodsFavorite/save"//添加烟草收藏到文件夹

    /**
     * goods favorite dir api
     */
    const val addGoodsFavoriteFolder = baseUrl + "app/v1.2.4/nonGoodsFavoriteFolder/save"//添加商品收藏夹
    const val editGoodsFavoriteFolder = baseUrl + "app/v1.2.4/nonGoodsFavoriteFolder/update"//修改商品收藏夹
    const val deleteGoodsFavoriteFolder =
        baseUrl + "app/v1.2.4/nonGoodsFavoriteFolder/delete"//删除商品收藏夹
    const val sortGoodsFavoriteFolder = baseUrl + "app/v1.2.4/nonGoodsFavoriteFolder/sort"//排序商品收藏夹
    const val addToGoodsFavoriteFolder =
        baseUrl + "app/v1.2.5/nonGoodsFavorite/save"//添加商品收藏到收藏夹

    /**
     * label api
     */
    const val deleteLabelApply = baseUrl + "app/v1.1/priceTagClaimGoods/delete"//删除暂存标签领取
    const val getLabelApplyStayList = baseUrl + "app/v1.1/priceTagClaimGoods/getList"//获取待领取标签申请列表
    /**
     * Uses the same goods/getList route as getTobaccoList, but on v1 rather than v1.2.4.
     */
    const val searchTobaccoListForLabelApply = baseUrl + "app/v1/goods/getList"//获取烟草列表
    const val saveStayLabelApply = baseUrl + "app/v1.1/priceTagClaimGoods/save"//保存暂存标签领取
    const val getLabelApplyHistoryList = baseUrl + "app/v1.1/priceTagClaimInvoice/getList"//获取标签领取历史列表
    const val submitLabelApply = baseUrl + "app/v1.1/priceTagClaimInvoice/save"//提交标签领取
    const val getLabelApplyDetail = baseUrl + "app/v1.1/priceTagClaimInvoice/getOne"//获取标签领取详情
    const val confirmLabelApply = baseUrl + "app/v1.1/priceTagClaimInvoice/confirm"//确认标签领取
    /**
     * The label routes around it are on v1.1, but this one is on v1.
     */
    const val getPriceannounce = baseUrl + "app/v1/goodspriceannounce/getOne"//获取最新价格和标签公告
    const val setLabelApplyNum = baseUrl + "app/v1.1/priceTagClaimGoods/setNum"//设置标签领取数量
    const val removeBackLabelApply = baseUrl + "app/v1.1/priceTagClaimInvoice/delete"//删除标签领取单
    const val uploadLabelApplyPrintHistory = baseUrl + "app/v1.1/goodsPrint/savePriceTagClaimGoods"//打印后上传打印历史

    /**
     * merchant api
     */
    const val getMerchantDetail = baseUrl + "app/v1.2.3/business/getOne"//获取商户详情（新）
    /**
     * Add, update and delete use v1.2.3 business routes, as does getMerchantDetail just above. The
     * earlier getMerchantDetails reads business/detail on v1 instead.
     */
    const val addMerchantInfo = baseUrl + "app/v1.2.3/business/save"//添加
    const val updateMerchantInfo = baseUrl + "app/v1.2.3/business/update"//更新
    const val deleteMerchant = baseUrl + "app/v1.2.3/business/delete"//删除

    /**
     * visit mission api
     */
    const val getVisitMissionList = baseUrl + "app/v1.2.3/visitTask/getList"//获取拜访任务列表
    const val getVisitMissionDetail = baseUrl + "app/v1.2.3/visitTask/getOne"//获取拜访任务详情
    /**
     * All the visit-mission routes sit on v1.2.3, under either visitTask or visitTaskWaitBusiness.
     */
    const val signIn = baseUrl + "app/v1.2.3/visitTask/signIn"//拜访签到
    const val addVisitMission = baseUrl + "app/v1.2.3/visitTask/save"//添加拜访任务
    const val getWaitSubmitVisitMisisonMechantList = baseUrl + "app/v1.2.3/visitTaskWaitBusiness/getList"//获取待添加拜访任务的客户列表
    const val deleteWaitSubmitVisitMisisonMechantItem = baseUrl + "app/v1.2.3/visitTaskWaitBusiness/delete"//删除待添加拜访任务的客户项
    const val addWaitSubmitVisitMissionMerchant = baseUrl + "app/v1.2.3/visitTaskWaitBusiness/save"//添加商户到待添加拜访任务的客户列表

    /**
     *app related api
     */

    const val checkVersionUrl = baseUrl + "app/v1.2/appVersion/checkVersion"//检测版本是否需要升级
    /**
     * These two point at static html pages under baseUrl rather than at the app/ API routes.
     */
    const val privacyAgreementUrl = baseUrl + "html/jqgj.html"//隐私协议地址
    const val userAgreementUrl = baseUrl + "html/jcUser.html"//用户协议地址


    /**
     * device related api
     */
    const val checkDeviceVersionUrl = baseUrl + "app/v1.2/appVersion/checkFirmware"//请求打印机固件版本信息


    /**
     * newbie guide api
     */
    const val completeNewGuide = baseUrl + "app/v1.2.3/newbieGuide/complete"//新手引导完成

    /**
     * search related api
     */
    const val deleteAllSearchHistory = baseUrl + "app/v1.2.9/searchHistory/deleteAll"//删除所有搜索历史
    /**
     * All four search-history routes share the v1.2.9 segment, so moving them to another version
     * means editing each constant.
     */
    const val deleteSearchHistory = baseUrl + "app/v1.2.9/searchHistory/delete"//删除搜索历史列表中的某一项
    const val searchHistorySave = baseUrl + "app/v1.2.9/searchHistory/save"//保存搜索历史
    const val getSearchHistoryList = baseUrl + "app/v1.2.9/searchHistory/getList"//获取搜索历史列表

    /**
     * bury points
     */
    const val uploadActionTrigger = baseUrl + "app/v1.2/buryingPoint/save"//埋点
    const val uploadAppOpenTrigger = baseUrl + "app/v1.2/buryingPoint/open"//打开应用埋点

    /**
     * barcode scan
     */
    const val addCartScanQuery = "https://api.label-service.example/app/demand/addCartScanQuery"


    /**
     * update price
     */
    const val uploadImage = baseUrl + "app/v1/upload/image"//上传照片
    /**
     * Price updates use v1.2.9, while the image upload just above stays on v1.
     */
    const val updatePrice = baseUrl + "app/v1.2.9/goods/updatePrice"//新版烟草修改价格

    /**
     * bpa
     */
    const val getSystemMachineOffset = baseUrl + "app/v1.2.10/system/getMachineOffset"//获取机型偏移
}

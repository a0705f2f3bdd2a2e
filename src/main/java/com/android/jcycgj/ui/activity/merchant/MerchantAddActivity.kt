/*
 * Builds the form for adding a merchant and collects its data into one shared MerchantInfo,
 * mMerchantAdd. init fills it with the login user's first district, and initEvent attaches the
 * listeners that change it: the save button, two photo pickers, the address picker, the
 * three-level area selector and the client manager popup. The area, address, manager and photos
 * are written as soon as their pickers return. The plain text fields are copied in only when save
 * is pressed, by bindMerchantInfoFromView. actionLimit comes from the default district; it narrows
 * the lists the area selector offers and sets how many levels a selection must have.
 */
package com.android.jcycgj.ui.activity.merchant

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import com.android.jcycgj.R
import com.android.jcycgj.bean.ClientManager
import com.android.jcycgj.bean.ConditionBean
import com.android.jcycgj.bean.DistrictBean
import com.android.jcycgj.bean.DistrictIdBean
import com.android.jcycgj.bean.MerchantInfo
import com.android.jcycgj.presenter.DistrictPresenter
import com.android.jcycgj.presenter.MerchantPresenter
import com.android.jcycgj.ui.activity.location.AddressPickActivity
import com.android.jcycgj.ui.base.BaseImageChooseActivity
import com.android.jcycgj.ui.view.FilterPopupwindow
import com.android.jcycgj.ui.view.form.EditOnlyItem
import com.android.jcycgj.ui.view.form.SelectEditItem
import com.android.jcycgj.ui.view.resize.ResizeRelativeLayout
import com.android.jcycgj.util.AppUtils
import com.android.jcycgj.util.DialogUtils
import com.android.jcycgj.util.ImageUtils
import com.slow.selector.Selector
import com.slow.selector.model.SelectEntity
import com.obvavo.watermelon.rx.RequestUtils
import com.obvavo.watermelon.util.setWindowDimAmount
import com.obvavo.watermelon.util.showToast
import com.obvavo.watermelon.view.TitleBar

/**
 * The class is open and mMerchantPresenter is protected, so subclasses can override members and
 * use the presenter.
 */
open class MerchantAddActivity : BaseImageChooseActivity() {

    override fun setTitleText(): String {
        return getString(R.string.add_merchant)
    }

    /**
     * Assigned in init; any listener that reads it before init has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mMerchantAdd: MerchantInfo
    protected var mMerchantPresenter: MerchantPresenter? = null

    /**
     * Request codes passed to takePicFromCamera and selectPicFromLocal, then matched again in
     * onImagePathReceived to decide which photo slot a returned path fills.
     */
    val CHOOSE_PIC_FOR_DOOR = 2001
    val CHOOSE_PIC_FOR_SHOWCASE = 2002
    /**
     * Uploaded URLs, set in the same upload callbacks that write door_photo and showcase_photo.
     */
    private var doorPicUrl = ""
    private var showcasePicUrl = ""
    /**
     * The chain of province, city and area entities that the selector shows as already chosen;
     * init fills it and each accepted selection replaces it.
     */
    val defaultAddressList = ArrayList<SelectEntity>()
    /**
     * Action name of the default district's last level; the selector code compares it with "city"
     * and "area".
     */
    var actionLimit = ""

    override fun init() {
        super.init()
        findViewById<TitleBar>(R.id.tbTitle).setRightText(getString(R.string.save))
        mMerchantPresenter = MerchantPresenter()
        //默认使用登录用户的第一个区域
        val defaultDistrict = AppUtils.getLoginData().district.firstOrNull() ?: DistrictIdBean()
        val provinceId = defaultDistrict.province_id.toString()
        val cityId = defaultDistrict.city_id.toString()
        val areaId = defaultDistrict.area_id.toString()
        // Stored as districtId, which is sent to getClientManagerList and compared with the
        // selector's deepest id when the area changes.
        val defaultLevelId = defaultDistrict.lastLevelId.toString()

        mMerchantAdd = MerchantInfo(districtId = defaultLevelId, province_id = provinceId, city_id = cityId, area_id = areaId)

        // For example, "area" here narrows the city list to the user's own city and rejects any
        // selection with fewer than 3 levels.
        actionLimit = defaultDistrict.lastLevelAction
        //登陆用户是客户经理时自动把当前用户作为选中的客户经理
        val loginData = AppUtils.getLoginData()
        // A client manager is preset as the merchant's manager, but choosing a different district
        // later clears both the field and manager_id.
        if (loginData.isClientManager()) {
            findViewById<SelectEditItem>(R.id.etClientManager).setValue(loginData.username)
            mMerchantAdd.manager_id = loginData.id.toString()
        }

        findViewById<SelectEditItem>(R.id.etSelectArea).setValue(AppUtils.getLastLevelDistrictName() ?: "")
        // Has to run after mMerchantAdd is built, because getDefaultSelectedAddress reads its
        // province, city and area ids.
        defaultAddressList.addAll(getDefaultSelectedAddress(mMerchantAdd))
    }

    override fun initEvent() {
        super.initEvent()
        findViewById<TitleBar>(R.id.tbTitle).setRightTextClickListener {
            // Text inputs are copied in just before sending; the picker-driven fields already hold
            // their values.
            bindMerchantInfoFromView()

            // On success the screen closes; on error the message is shown and the form keeps
            // everything typed so far.
            mMerchantPresenter?.addMerchant(mMerchantAdd, mActivity, mLoadDialog, object : MerchantPresenter.MerchantEditCallback {
                override fun onSuccess() {
                    mActivity.showToast(R.string.add_success)
                    finish()
                }

                override fun onError(msg: String) {
                    mActivity.showToast(msg)
                }
            })

        }
        // The door and showcase areas open the same dialog; only the request code differs.
        findViewById<LinearLayout>(R.id.ll_iv_door).viewThrottleClicks {
            DialogUtils.showPictureChooseDialog(mActivity, object : DialogUtils.OnPicChooseListener {
                override fun onTakePhoto() {
                    takePicFromCamera(CHOOSE_PIC_FOR_DOOR)
                }

                override fun onTakePic() {
                    selectPicFromLocal(CHOOSE_PIC_FOR_DOOR)
                }
            })
        }
        findViewById<LinearLayout>(R.id.ll_iv_showcase).viewThrottleClicks {
            DialogUtils.showPictureChooseDialog(mActivity, object : DialogUtils.OnPicChooseListener {
                override fun onTakePhoto() {
                    takePicFromCamera(CHOOSE_PIC_FOR_SHOWCASE)
                }

                override fun onTakePic() {
                    selectPicFromLocal(CHOOSE_PIC_FOR_SHOWCASE)
                }

            })
        }
        findViewById<SelectEditItem>(R.id.etShopAddress).setEditAreaClickListener {
            Intent(mActivity, AddressPickActivity::class.java).putExtra("title", getString(R.string.shop_address))

            // The current coordinates go to the picker. On RESULT_OK the returned address text,
            // latitude and longitude are stored as strings; any other result leaves the merchant
            // unchanged.
            RequestUtils.create(mActivity)
                    .setClass(AddressPickActivity::class.java)
                    .putExtra("title", getString(R.string.shop_address))
                    .putExtra("latitude", mMerchantAdd.getLatitude())
                    .putExtra("longitude", mMerchantAdd.getLongitude())
                    .startForResult { resultCode, i ->
                        if (resultCode == Activity.RESULT_OK) {
                            val shopAddress = i?.getStringExtra("address") ?: ""
                            findViewById<SelectEditItem>(R.id.etShopAddress).setValue(shopAddress)
                            mMerchantAdd.store_address = shopAddress
                            mMerchantAdd.store_latitude = i?.getDoubleExtra("latitude", 0.0).toString()
                            mMerchantAdd.store_longitude = i?.getDoubleExtra("longitude", 0.0).toString()
                        }
                    }

        }
        findViewById<SelectEditItem>(R.id.etSelectArea).setEditAreaClickListener {
            // The selector asks for entities level by level through the callback below, up to
            // three levels, starting from defaultAddressList.
            Selector.Builder(this)
                    .setDefaultEntities(defaultAddressList)
                    .setCustomColor(resources.getColor(R.color.colorPrimary))
                    .setTitle(R.string.area_select)
                    .setCloseBtn(LayoutInflater.from(mActivity).inflate(R.layout.widget_btn_close, null))
                    .setLoadingDialog(mLoadDialog)
                    .setMaxLevel(3)
                    .setOnSelectorEntitiesProviderCallback(object : Selector.SelectorEntitiesProviderCallback {
                        // Called once per level. Levels 1, 2 and 3 map to province, city and area,
                        // and any other level gets an empty action. At the top level there is no
                        // parent, so an empty parentId is sent.
                        override fun onEntitiesProvide(level: Int, parentSelectEntity: SelectEntity?, selectorEntitiesProvider: Selector.ISelectorEntitiesProvider?) {
                            val currentLevel = level;

                            val action = when (currentLevel) {
                                1 -> "province"
                                2 -> "city"
                                3 -> "area"
                                else -> ""
                            }
                            val parentId = parentSelectEntity?.id ?: ""
                            DistrictPresenter.getDistrictList(parentId, action, object : DistrictPresenter.GetDistrictCallback {
                                override fun onSuccess(data: List<DistrictBean>) {
                                    val levelList = ArrayList<SelectEntity>()
                                    data.forEach {
                                        levelList.add(SelectEntity().apply {
                                            id = it.id.toString()
                                            this.parentId = it.pid.toString()
                                            this.level = currentLevel
                                            name = it.name
                                        })
                                    }
                                    // The province list is always narrowed to the merchant's
                                    // province_id. The city list is narrowed to city_id only when
                                    // actionLimit is "area", and area lists are never filtered.
                                    // For example, with actionLimit "city" every city of the
                                    // province is offered.
                                    if (action.equals("province")) {
                                        selectorEntitiesProvider?.sendEntities(levelList.filter {
                                            it.id.toString() == mMerchantAdd.province_id
                                        })
                                    } else if (action.equals("city")) {
                                        if (actionLimit.equals("area")) {
                                            selectorEntitiesProvider?.sendEntities(levelList.filter {
                                                it.id.toString() == mMerchantAdd.city_id
                                            })
                                        } else
                                            selectorEntitiesProvider?.sendEntities(levelList)
                                    } else {
                                        selectorEntitiesProvider?.sendEntities(levelList)
                                    }
                                }

                                override fun onError(msg: String) {
                                    mActivity.showToast(msg)
                                }

                            })

                        }

                        override fun onEntitiesSelected(selectEntityList: List<SelectEntity>?, selectEntitiesWholeName: String?) {
                            // Enforces depth: "city" needs at least 2 entities and "area" at least
                            // 3. A shorter selection shows a toast and returns before anything
                            // changes. A null list passes both checks.
                            if (actionLimit.equals("city") && selectEntityList != null && selectEntityList.size < 2) {
                                mActivity.showToast(R.string.must_choose_city)
                                return
                            }
                            if (actionLimit.equals("area") && selectEntityList != null && selectEntityList.size < 3) {
                                mActivity.showToast(R.string.must_choose_area)
                                return
                            }

                            findViewById<SelectEditItem>(R.id.etSelectArea).setValue(selectEntitiesWholeName ?: "")
                            // The accepted chain becomes the preselection the next time the
                            // selector opens.
                            if (selectEntityList != null) {
                                defaultAddressList.clear()
                                defaultAddressList.addAll(selectEntityList)
                            }

                            // The last entity is the deepest chosen level. It is compared before
                            // districtId is overwritten, so any district change clears the
                            // manager. A null list gives null, which counts as a change and leaves
                            // districtId empty.
                            val selectDistrictId = selectEntityList?.last()?.id
                            if (mMerchantAdd.districtId != selectDistrictId) {//切换大区时需要清空客户经理
                                findViewById<SelectEditItem>(R.id.etClientManager).clearValue()
                                mMerchantAdd.manager_id = ""
                            }
                            mMerchantAdd.districtId = selectDistrictId ?: ""
                        }
                    })
                    .create()
                    .show()
        }
        findViewById<SelectEditItem>(R.id.etClientManager).setEditAreaClickListener {
            // Uses the current districtId, so the list follows the most recent area selection.
            mMerchantPresenter?.getClientManagerList(mMerchantAdd.districtId, object : MerchantPresenter.GetClientManagerListCallback {
                override fun onSuccess(data: List<ClientManager>) {
                    showClientManagerPopupwindow(data)
                }

                override fun onError(msg: String) {
                    mActivity.showToast(msg)
                }

            })
        }

    }

    /**
     * Copies each EditOnlyItem's value into mMerchantAdd as a string; it is called from the save
     * handler before addMerchant.
     */
    fun bindMerchantInfoFromView() {
        mMerchantAdd.username = findViewById<EditOnlyItem>(R.id.etUsername).getValue().toString()
        mMerchantAdd.password = findViewById<EditOnlyItem>(R.id.etOriginPassword).getValue().toString()
        mMerchantAdd.store_name = findViewById<EditOnlyItem>(R.id.etShopName).getValue().toString()
        mMerchantAdd.store_detail_address = findViewById<EditOnlyItem>(R.id.etAddressDetail).getValue().toString()
        mMerchantAdd.lisence = findViewById<EditOnlyItem>(R.id.etLisenceNumber).getValue().toString()
        mMerchantAdd.receiver = findViewById<EditOnlyItem>(R.id.etReceivePerson).getValue().toString()
        mMerchantAdd.receiver_phone = findViewById<EditOnlyItem>(R.id.etReceivePhone).getValue().toString()
    }

    /**
     * Builds one ConditionBean per manager and marks the one whose id equals manager_id as
     * selected. onCreate dims the window to 0.4 and onDismiss restores it to 1.0.
     */
    fun showClientManagerPopupwindow(list: List<ClientManager>) {
        FilterPopupwindow.Builder(mActivity, findViewById<ResizeRelativeLayout>(R.id.rlMerchantAdd))
                .setTitle_2(getString(R.string.client_manager))
                .setDataList(list.map {
                    // The manager id is turned into an Int for the bean, while the selection check
                    // compares the raw id with manager_id.
                    ConditionBean(it.id.toInt(), it.username).apply {
                        if (mMerchantAdd.manager_id == it.id) {
                            this.isSelected = true
                        }
                    }
                }.toMutableList())
                .setActionsCallback_2(object : FilterPopupwindow.ActionsCallback {
                    override fun onDismiss() {
                        (mActivity as Activity).setWindowDimAmount(1.0f)
                    }

                    // The first checked item becomes the manager. An empty list clears manager_id
                    // and the field, the same as onReset.
                    override fun onConfirm(checkedList: MutableList<ConditionBean>) {
                        if (checkedList.isNotEmpty()) {
                            this@MerchantAddActivity.mMerchantAdd.manager_id = checkedList[0].id.toString()
                            findViewById<SelectEditItem>(R.id.etClientManager).setValue(checkedList[0].name)
                        } else {
                            this@MerchantAddActivity.mMerchantAdd.manager_id = ""
                            findViewById<SelectEditItem>(R.id.etClientManager).setValue("")
                        }
                    }

                    override fun onReset() {
                        this@MerchantAddActivity.mMerchantAdd.manager_id = ""
                        findViewById<SelectEditItem>(R.id.etClientManager).setValue("")
                    }

                    override fun onCreate() {
                        (mActivity as Activity).setWindowDimAmount(0.4f)
                    }

                })
                .setSelectMode_2(1).create()
    }

    /**
     * Chooses the photo slot by request code and ignores any other code. Each branch uploads
     * first, then stores the URL and shows a preview inside the callback.
     */
    override fun onImagePathReceived(path: String, requestCode: Int) {
        when (requestCode) {
            CHOOSE_PIC_FOR_DOOR -> {
                uploadImage(path) { localPath, picUrl ->
                    this.doorPicUrl = picUrl
                    // The door preview is loaded from the local path that uploadImage passes back.
                    ImageUtils.networkImageLoad(findViewById<ImageView>(R.id.iv_door), localPath)
                    this.mMerchantAdd.door_photo = picUrl
                }
            }
            CHOOSE_PIC_FOR_SHOWCASE -> {
                uploadImage(path) { _, picUrl ->
                    this.showcasePicUrl = picUrl
                    // The showcase preview is loaded from the uploaded URL.
                    ImageUtils.networkImageLoad(findViewById<ImageView>(R.id.iv_showcase), showcasePicUrl)
                    this.mMerchantAdd.showcase_photo = picUrl
                }
            }
        }
    }

    /**
     * Adds one entity per level whose id is not empty and not "0", naming each from the "-"-split
     * last-level district name by position. For example, "A-B-C" with all three ids gives levels
     * 1, 2 and 3 named A, B and C. If city_id is "0", only two entities are added, and the area
     * still takes name C from index 2.
     */
    private fun getDefaultSelectedAddress(merchantInfo: MerchantInfo): List<SelectEntity> {
        val addressList = ArrayList<SelectEntity>()
        val addressNameSplit = (AppUtils.getLastLevelDistrictName() ?: "").split("-")
        if (merchantInfo.province_id.isNotEmpty() && merchantInfo.province_id != "0") {
            addressList.add(SelectEntity().apply {
                id = merchantInfo.province_id
                // split returns at least one element, even for an empty string, so this check
                // always passes.
                if (addressNameSplit.isNotEmpty()) {
                    name = addressNameSplit[0]
                }
                level = 1
            })
        }
        if (merchantInfo.city_id.isNotEmpty() && merchantInfo.city_id != "0") {
            addressList.add(SelectEntity().apply {
                id = merchantInfo.city_id
                if (addressNameSplit.size > 1) {
                    name = addressNameSplit[1]
                }
                level = 2
            })
        }
        if (merchantInfo.area_id.isNotEmpty() && merchantInfo.area_id != "0") {
            addressList.add(SelectEntity().apply {
                id = merchantInfo.area_id
                if (addressNameSplit.size > 2) {
                    name = addressNameSplit[2]
                }
                level = 3
            })
        }
        return addressList
    }

    /**
     * The form's layout, including the rlMerchantAdd root that the client manager popup is
     * attached to.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_merchant_add
    }

}

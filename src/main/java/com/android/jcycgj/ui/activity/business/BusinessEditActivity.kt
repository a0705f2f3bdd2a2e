/*
 * Lets a merchant edit their store details and save them to the server. The screen fills its form
 * from the BusinessDetail passed in the intent. Door and showcase photos are taken or picked, then
 * uploaded. A three-level area is chosen through Selector, with each level loaded by
 * DistrictPresenter. The save button posts everything to Api.updateMerchantStoreInfo. The fields
 * doorPicUrl, showcasePicUrl and addressId are filled by the photo and area callbacks and read
 * only by the save handler. Because businessDetail is lateinit, the save click must not run before
 * initData has assigned it.
 */
package com.android.jcycgj.ui.activity.business

import android.app.Dialog
import android.content.Context
import android.text.InputFilter
import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.TextView

import com.android.jcycgj.R
import com.android.jcycgj.bean.BusinessDetail
import com.android.jcycgj.bean.DistrictBean
import com.android.jcycgj.net.JCNoTCallBack
import com.android.jcycgj.presenter.DistrictPresenter
import com.android.jcycgj.ui.base.BaseImageChooseActivity
import com.android.jcycgj.util.Api
import com.android.jcycgj.util.DialogUtils
import com.android.jcycgj.util.FileDirUtils
import com.android.jcycgj.util.RegUtils
import com.bumptech.glide.Glide
import com.jakewharton.rxbinding3.widget.textChanges
import com.luck.picture.lib.tools.PictureFileUtils
import com.slow.selector.Selector
import com.slow.selector.model.SelectEntity
import com.obvavo.watermelon.request.PostRequest
import com.obvavo.watermelon.util.showToast

import io.reactivex.Observable
import io.reactivex.rxkotlin.addTo

import kotlinx.android.synthetic.main.activity_business_edit.*
import kotlinx.android.synthetic.main.view_title_right_button_solid.view.*

import java.io.File

class BusinessEditActivity : BaseImageChooseActivity() {
    /**
     * Holds the values the screen opened with; the change stream compares against it and the save
     * request takes its id from it.
     */
    lateinit var businessDetail: BusinessDetail
    /**
     * Handed to Selector as its default entities.
     */
    private val defaultAddressList: MutableList<SelectEntity> = arrayListOf()
    /**
     * A value of -1 means no area was picked in this session, and save then leaves out area_id. A
     * full three-level pick sets it to the id of the last level.
     */
    var addressId = -1

    /**
     * These request codes go to takePicFromCamera/selectPicFromLocal and come back in
     * onImagePathReceived to tell which photo slot the image belongs to.
     */
    val CHOOSE_PIC_FOR_DOOR = 2001
    val CHOOSE_PIC_FOR_SHOWCASE = 2002

    /**
     * These are set from the upload callback. While they are empty, save does not send the
     * matching photo parameter.
     */
    var doorPicUrl = ""
    var showcasePicUrl = ""

    // Hidden text views holding the photo URLs, so photo changes take part in change detection
    lateinit var doorBackTextView: TextView
    lateinit var showcaseBackTextView: TextView

    /**
     * Puts the solid save button in the title bar and makes sure the FileDirUtils.imagePath
     * directory exists; mkdirs also creates missing parents, and its result is ignored.
     */
    override fun init() {
        super.init()
        tbTitle.setText("店铺信息")
        val button =
            LayoutInflater.from(mActivity).inflate(R.layout.view_title_right_button_solid, null)
        button.right_btn_text.text = getString(R.string.save)
        tbTitle.setRightView(button)

        val file = File(FileDirUtils.imagePath)
        if (!file.exists()) {
            file.mkdirs()
        }
    }

    override fun initData() {
        // The !! throws if the extra is absent, so the caller must put a BusinessDetail under
        // "business_detail".
        businessDetail = intent.getParcelableExtra("business_detail")!!
        initDetail(businessDetail)
    }

    override fun initEvent() {
        super.initEvent()

        // The save handler checks the phone, builds the request and, on success, closes the
        // screen.
        tbTitle.getRightView().viewThrottleClicks {
            // An empty phone is allowed. Only a non-empty number that fails RegUtils.isPhone stops
            // the save, with the error shown on the field and nothing sent.
            if (!TextUtils.isEmpty(et_receive_phone.text.toString()) && !RegUtils.isPhone(et_receive_phone.text.toString())) {
                et_receive_phone.error = "请输入正确的手机格式"
                return@viewThrottleClicks
            }
            // The id is always sent. The photos and area_id are added only when set, while the
            // four text fields are always sent, changed or not.
            val postRequest =
                PostRequest().setUrl(Api.updateMerchantStoreInfo)
                    .addParameter("id", businessDetail.id.toString())
            if(doorPicUrl.isNotEmpty()){
                postRequest.addParameter("door_photo", doorPicUrl)
            }
            if(showcasePicUrl.isNotEmpty()){
                postRequest.addParameter("showcase_photo", showcasePicUrl)
            }
            postRequest.addParameter("store_name", et_shop_name.text.toString())
            if (addressId != -1) {
                postRequest.addParameter("area_id", addressId.toString())
            }
            postRequest
                .addParameter("store_address", et_address_detail.text.toString())
                .addParameter("receiver", et_receive_person.text.toString())
                .addParameter("receiver_phone", et_receive_phone.text.toString())
                .setLoading(mLoadDialog as Dialog)
                .request(object : JCNoTCallBack() {
                    // On success the screen shows a toast and finishes. On error it shows the
                    // server message and stays open so the user can retry.
                    override fun onNext() {
                        showToast(mActivity as Context, "修改成功")
                        finish()
                    }

                    override fun onError(code: String, msg: String) {
                        showToast(mActivity as Context, msg)
                    }
                })
        }

        // Both photo tiles open the same chooser dialog; only the request code differs, and it
        // decides which slot the result fills.
        ll_iv_door.viewThrottleClicks {
            DialogUtils.showPictureChooseDialog(mActivity as Context, object : DialogUtils.OnPicChooseListener{
                override fun onTakePhoto() {
                    takePicFromCamera(CHOOSE_PIC_FOR_DOOR)
                }

                override fun onTakePic() {
                    selectPicFromLocal(CHOOSE_PIC_FOR_DOOR)
                }

            })
        }

        ll_iv_showcase.viewThrottleClicks {
            DialogUtils.showPictureChooseDialog(mActivity as Context, object : DialogUtils.OnPicChooseListener{
                override fun onTakePhoto() {
                    takePicFromCamera(CHOOSE_PIC_FOR_SHOWCASE)
                }

                override fun onTakePic() {
                    selectPicFromLocal(CHOOSE_PIC_FOR_SHOWCASE)
                }

            })
        }

        // Opens a three-level area picker, and its levels are fetched on demand.
        tv_shop_address.viewThrottleClicks {
            Selector.Builder(this)
                .setDefaultEntities(defaultAddressList)
                .setCustomColor(resources.getColor(R.color.colorPrimary))
                .setTitle(R.string.area_select)
                .setCloseBtn(
                    LayoutInflater.from(mActivity as Context)
                        .inflate(R.layout.widget_btn_close, null)
                )
                .setLoadingDialog(mLoadDialog as Dialog)
                .setMaxLevel(3)
                .setOnSelectorEntitiesProviderCallback(object :
                    Selector.SelectorEntitiesProviderCallback {
                    override fun onEntitiesProvide(
                        level: Int,
                        parentSelectEntity: SelectEntity?,
                        selectorEntitiesProvider: Selector.ISelectorEntitiesProvider?
                    ) {
                        // Selector levels 1–3 map to the names the district query expects; any
                        // other level gets an empty name.
                        val levelStr = when (level) {
                            1 -> "province"
                            2 -> "city"
                            3 -> "area"
                            else -> ""
                        }
                        // When there is no parent entity (the first level), the parent id falls
                        // back to an empty string.
                        val parentId = parentSelectEntity?.id ?: ""
                        DistrictPresenter.getDistrictList(parentId, levelStr,
                            object : DistrictPresenter.GetDistrictCallback {
                                override fun onSuccess(t: List<DistrictBean>) {
                                    // Each DistrictBean becomes a SelectEntity with string ids and
                                    // the level being loaded, and sendEntities hands the list back
                                    // to the picker.
                                    val selectEntityList: MutableList<SelectEntity> = arrayListOf()
                                    for (district in t) {
                                        val selectEntity = SelectEntity()
                                        selectEntity.setId(district.id.toString())
                                        selectEntity.setParentId(district.pid.toString())
                                        selectEntity.setLevel(level)
                                        selectEntity.setName(district.name)
                                        selectEntityList.add(selectEntity)
                                    }
                                    selectorEntitiesProvider?.sendEntities(selectEntityList)
                                }

                                // On failure only a toast is shown and sendEntities is not called
                                // for that level.
                                override fun onError(msg: String) {
                                    showToast(mActivity as Context, msg)
                                }

                            })
                    }

                    override fun onEntitiesSelected(
                        selectEntityList: MutableList<SelectEntity>?,
                        selectEntitiesWholeName: String
                    ) {
                        selectEntityList?.let {
                            // A pick shorter than three levels is rejected. For example, province
                            // plus city gives size 2, so the toast shows and the address text and
                            // addressId stay as they were.
                            if (selectEntityList.size < 3) {
                                showToast(mActivity as Context, R.string.store_address_must_choose_area)
                                return
                            }
                            tv_shop_address.text = selectEntitiesWholeName
                            // The last entity is the deepest level. Its string id is parsed with
                            // toInt, which throws on non-numeric text.
                            addressId = it.last().id.toInt()
                        }
                    }

                }).create().show()
        }
    }

    /**
     * Fills the form and images from the detail and creates the hidden URL text views. It then
     * sets up the change stream and appends input filters to the receiver fields.
     */
    private fun initDetail(businessDetail: BusinessDetail) {
        et_shop_name.setText(businessDetail.store_name)
        tv_shop_address.setText(businessDetail.locationName)
        et_address_detail.setText(businessDetail.store_address)
        et_receive_person.setText(businessDetail.receiver)
        et_receive_phone.setText(businessDetail.receiver_phone)
        Glide.with(this).load(businessDetail.door_photo).into(iv_door)
        Glide.with(this).load(businessDetail.showcase_photo).into(iv_showcase)
        doorBackTextView = TextView(mActivity as Context)
        doorBackTextView.text = businessDetail.door_photo
        showcaseBackTextView = TextView(mActivity as Context)
        showcaseBackTextView.text = businessDetail.showcase_photo
        val shopNameChange = et_shop_name.textChanges()
        val shopAddrChange = tv_shop_address.textChanges()
        val detailAddrChange = et_address_detail.textChanges()
        val receiverNameChange = et_receive_person.textChanges()
        val receiverPhoneChange = et_receive_phone.textChanges()
        val doorBackChange = doorBackTextView.textChanges()
        val showcaseBackChange = showcaseBackTextView.textChanges()

        // combineLatest emits only after all seven sources have emitted. rxbinding's textChanges
        // emits the current text on subscription, so the first emission reflects the initial form,
        // and skip(1) drops it.
        Observable.combineLatest(
            arrayOf(
                shopNameChange,
                shopAddrChange,
                detailAddrChange,
                receiverNameChange,
                receiverPhoneChange,
                doorBackChange,
                showcaseBackChange
            )
        ) {
                // Each index matches the source order above and becomes true when that field
                // differs from the original. For example, renaming the shop gives [true, false,
                // …], and any() then yields true.
                it -> arrayOf(
            it[0].toString() != businessDetail.store_name,
            it[1].toString() != businessDetail.locationName,
            it[2].toString() != businessDetail.store_address,
            it[3].toString() != businessDetail.receiver,
            it[4].toString() != businessDetail.receiver_phone,
            it[5].toString() != businessDetail.door_photo,
            it[6].toString() != businessDetail.showcase_photo
        )
        }.skip(1)
            .map { arr -> arr.any { b -> b } }
            .subscribe { }
            .addTo(compositeDisposable)

        // The filter sees only the inserted text. If RegUtils.isEnglishChineseNum rejects it,
        // returning "" discards the whole insertion, so one bad character in a paste drops all of
        // it. Returning null keeps the text unchanged.
        val myFilter = InputFilter { source, _, _, _, _, _ ->
            if (!RegUtils.isEnglishChineseNum(source.toString())) {
                return@InputFilter ""
            } else null
        }

        // Works the same way for the phone field, but accepts only what RegUtils.isNum allows.
        val fil = InputFilter { source, _, _, _, _, _ ->
            if (!RegUtils.isNum(source.toString())) {
                return@InputFilter ""
            } else null
        }

        // The field's existing filters are copied first so that assigning the new array keeps
        // them, and the new filter runs after them.
        val et_name_filterList = arrayListOf<InputFilter>()
        et_name_filterList.addAll(et_receive_person.filters)
        et_name_filterList.add(myFilter)
        et_receive_person.filters = et_name_filterList.toTypedArray()

        val et_phone_filterList = arrayListOf<InputFilter>()
        et_phone_filterList.addAll(et_receive_phone.filters)
        et_phone_filterList.add(fil)
        et_receive_phone.filters = et_phone_filterList.toTypedArray()
    }

    /**
     * Picks the slot by request code and ignores other codes. The upload callback stores the
     * returned URL, shows the image from pathUrl and clears the picture library's cache directory.
     */
    override fun onImagePathReceived(path: String, requestCode: Int) {
        if(requestCode == CHOOSE_PIC_FOR_DOOR){
            uploadImage(path){pathUrl, url ->
                doorPicUrl = url
                Glide.with(this).load(pathUrl).into(iv_door)
                PictureFileUtils.deleteCacheDirFile(mActivity as Context)
            }
            doorBackTextView.text = doorPicUrl
        }else if(requestCode == CHOOSE_PIC_FOR_SHOWCASE){
            uploadImage(path){pathUrl, url ->
                showcasePicUrl = url
                Glide.with(this).load(pathUrl).into(iv_showcase)
                PictureFileUtils.deleteCacheDirFile(mActivity as Context)
            }
            showcaseBackTextView.text = showcasePicUrl
        }
    }

    /**
     * The synthetic view references used throughout come from this layout.
     */
    override fun getLayoutId() = R.layout.activity_business_edit
}

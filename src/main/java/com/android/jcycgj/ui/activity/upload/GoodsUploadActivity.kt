/*
 * Uploads an Excel goods file, whose path arrives in the "file_path" intent extra, to one of two
 * endpoints chosen by the goods-type radio buttons. init counts the file's rows on a background
 * coroutine, optionally loads areas into a district picker, and fetches sub-permissions that
 * decide which type buttons and the upload button appear. Pressing upload goes through
 * doUploadAction to uploadGoods, which opens a progress dialog, posts the file and switches the
 * dialog to a success, full-failure or partial-failure view. districtIds is shared state: the
 * picker's submit button writes it and uploadGoods reads it when it builds the request.
 */
package com.android.jcycgj.ui.activity.upload

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.android.jcycgj.R
import com.android.jcycgj.bean.DistrictBean
import com.android.jcycgj.bean.SubAuthBean
import com.android.jcycgj.bean.UploadResult
import com.android.jcycgj.net.JCCallBack
import com.android.jcycgj.net.JCListCallBack
import com.android.jcycgj.presenter.DistrictPresenter
import com.android.jcycgj.ui.base.BaseActivity
import com.android.jcycgj.ui.view.DistrictPickerBuilder
import com.android.jcycgj.ui.view.DistrictPickerView
import com.android.jcycgj.util.Api
import com.android.jcycgj.util.AppUtils
import com.android.jcycgj.util.DialogUtils
import com.android.jcycgj.util.ExcelUtils
import com.android.jcycgj.util.RxUtils
import com.android.jcycgj.util.StringUtil
import com.android.jcycgj.util.callback.OnDialogListener
import com.android.jcycgj.util.trigger.annotation.ActionEnter
import com.bigkoo.pickerview.listener.CustomListener
import com.obvavo.watermelon.request.GetRequest
import com.obvavo.watermelon.request.PostRequest
import com.obvavo.watermelon.util.Log
import com.obvavo.watermelon.util.any2Json
import com.obvavo.watermelon.util.showToast

import java.io.File

import kotlinx.android.synthetic.main.activity_goods_upload.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GoodsUploadActivity : BaseActivity() {

    /**
     * Replaced on every uploadGoods call; dismissed before the 400010 update prompt and after the
     * failure delay.
     */
    private var uploadDialog: Dialog? = null
    private var filePath = ""
    /**
     * Holds File("") until the row-count coroutine replaces it with the file at filePath.
     */
    private var uploadFile = File("")
    /**
     * Either a single id, ids joined by StringUtil.combineListToStringWithComma, or empty; when
     * empty, no district_ids parameter is sent.
     */
    private var districtIds = ""
    /**
     * Kept so onDestroy can cancel it, since a GlobalScope coroutine is not tied to the activity's
     * lifecycle.
     */
    private var rowCountJob: Job? = null

    /**
     * Only assigned in initDistrictSelectView, which init calls only when
     * DistrictPresenter.isNeedDistrictAsync() is true.
     */
    lateinit var districtSelectView: DistrictPickerView


    override fun getLayoutId(): Int = R.layout.activity_goods_upload

    override fun init() {
        super.init()
        tbTitle.setText(getString(R.string.goods_upload))


        // Span range 0 to 1 colours only the first character of the tip red.
        val tipsSpannable = SpannableString(tvUploadNumberTips.text)
        tipsSpannable.setSpan(ForegroundColorSpan(Color.RED), 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        tvUploadNumberTips.text = tipsSpannable

        // The picker must exist before the district request below calls updateDistrictList on it.
        if (DistrictPresenter.isNeedDistrictAsync()) {
            initDistrictSelectView()
        }
        intent?.let {
            // The !! throws if the extra is missing, so callers must always pass "file_path".
            filePath = it.getStringExtra("file_path")!!
            // Runs on Main so the view updates after withContext execute on the UI thread, while
            // file access and row counting run on IO.
            rowCountJob = GlobalScope.launch(Dispatchers.Main) {
                var excelEllipsizeString = ""
                var count = 0
                withContext(Dispatchers.IO) {
                    uploadFile = File(filePath)
                    val fileName = uploadFile.nameWithoutExtension
                    // Only the base name is shortened, with a limit of 18, so the extension always
                    // stays visible; for example, "goods.xlsx" becomes the ellipsized "goods" plus
                    // ".xlsx".
                    excelEllipsizeString = StringUtil.ellipsizeString(fileName, 18) + "." + uploadFile.extension
                    count = ExcelUtils.getRowsCount(mActivity, uploadFile)
                }
                tvFileName.text = excelEllipsizeString
                tvErrorFileName.text = uploadFile.name
                tvRowCount.text = "共${count}条"
                tvErrorRowCount.text = "共${count}条"
                // Hides the loading indicator only once the count has been shown.
                clpbRowCountLoading.visibility = View.GONE
            }
        }
        if (DistrictPresenter.isNeedDistrictAsync()) {

            districtIds = ""
            // The city_id of the first district in the login data decides which areas are
            // requested.
            val cityId = AppUtils.getLoginData().district[0].city_id
            GetRequest().setUrl(Api.getDistrict)
                .addParameter("action", "area")
                .addParameter("id", "$cityId")
                .setLoading(mLoadDialog)
                .request(object : JCListCallBack<DistrictBean>() {
                    override fun onError(code: String, msg: String) {
                        showToast(mActivity, msg)
                    }

                    override fun onNext(t: List<DistrictBean>) {

                        // The "not sync" entry is inserted at index 0 so it is first in the
                        // picker; the submit handler recognises it by comparing names with this
                        // same string.
                        val districtSync = t.toMutableList()
                        districtSync.add(
                            0, DistrictBean(0, getString(R.string.not_sync), null, null, 0, null, 0, true)
                        )
                        districtSelectView.updateDistrictList(districtSync)

                    }

                })
        }

        // An empty permission list only shows a toast, so initAuth never runs and this code never
        // makes tvUpload visible.
        GetRequest()
            .setUrl(Api.getSubAuth)
            .addParameter("code", "goods_upload")
            .setLoading(mLoadDialog)
            .request(object : JCListCallBack<SubAuthBean>() {
                override fun onError(code: String, msg: String) {
                    showToast(mActivity, msg)
                }

                override fun onNext(authList: List<SubAuthBean>) {
                    if (authList.isEmpty()) {
                        showToast(mActivity, getString(R.string.no_goods_upload_permission))
                    } else {
                        initAuth(authList)
                    }
                }

            })
    }

    /**显示多校区选择控件*/
    private fun initDistrictSelectView() {
        districtSelectView = DistrictPickerBuilder(mActivity)
            .setLayoutRes(R.layout.pickview_district, object : CustomListener {
                override fun customLayout(v: View) {
                    v.findViewById<TextView>(R.id.tv_title).visibility = View.GONE
                    v.findViewById<TextView>(R.id.tv_submit).setOnClickListener {
                        val list = districtSelectView.getSelectedList()
                        // One selected entry gives its id, or "" when it is the "not sync" entry;
                        // any other count, including zero, joins all selected ids.
                        districtIds = if (list.size == 1) {
                            if (list[0].name != getString(R.string.not_sync)) {
                                list[0].id.toString()
                            } else {
                                ""
                            }
                        } else {
                            StringUtil.combineListToStringWithComma(list.map { it.id.toString() }.toList())
                        }
                        districtSelectView.dismiss()
                        // For a non-empty selection, the label shows the city name with the
                        // selection count, e.g. two areas give "City(2)"; an empty selection
                        // leaves the label unchanged.
                        if (list.isNotEmpty()) {
                            if (list[0].name != getString(R.string.not_sync)) {
                                tvSync.text = "${AppUtils.getDistrictCityName()}(${list.size})"
                            } else {
                                tvSync.text = getString(R.string.not_sync)
                            }
                        }
                    }
                }
            }).setDecorView(clImportRoot)
            .isDialog(false)
            .build()
            .setTitle(getString(R.string.syncArea))
            .isNeedShowDistrictPickNumber(false)

    }

    /**
     * Each permission code reveals its radio button. Tobacco is always checked when present, and
     * non-tobacco is checked only when it is the sole entry, so when both are granted tobacco ends
     * up selected whatever their order.
     */
    fun initAuth(authList: List<SubAuthBean>) {
        authList.forEach {
            when (it.code) {
                "goods_import_excel" -> {
                    rbTobaccoGoods.visibility = View.VISIBLE
                    crgUploadType.check(rbTobaccoGoods.id)
                }
                "nonGoods_import_excel" -> {
                    rbNoTobaccoGoods.visibility = View.VISIBLE
                    if (authList.size == 1) {
                        crgUploadType.check(rbNoTobaccoGoods.id)
                    }
                }
            }
        }
        tvUpload.visibility = View.VISIBLE
    }

    override fun initEvent() {
        viewThrottleClicks(tvUpload) {
            doUploadAction()
        }

        viewThrottleClicks(rlSync) {
            districtSelectView.show()
        }

        // The sync-area row is shown only for tobacco goods, because only tobacco uploads send
        // district_ids.
        crgUploadType.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                rbTobaccoGoods.id -> {
                    llSyncArea.visibility = if (DistrictPresenter.isNeedDistrictAsync()) View.VISIBLE else View.GONE
                }

                rbNoTobaccoGoods.id -> {
                    llSyncArea.visibility = View.GONE
                }
            }
        }
    }


    /**
     * 按选中的商品类型上传表格
     */
    @ActionEnter
    fun doUploadAction() {
        // If no radio button is checked, neither branch runs and nothing is uploaded.
        if (rbTobaccoGoods.id == crgUploadType.checkedRadioButtonId) {
            uploadGoods()
        } else if (rbNoTobaccoGoods.id == crgUploadType.checkedRadioButtonId) {
            uploadGoods(false)
        }

    }

    /**
     * isUpdate is null on the first attempt, and 1 or 2 on the retry after the server's 400010
     * prompt.
     */
    private fun uploadGoods(isTobacco: Boolean = true, isUpdate: Int? = null) {
        Log.e("excel", "excel is exits == ${uploadFile.exists()}")
        // These are assigned inside onDialogLayout and read later by the response callbacks, which
        // only run after that assignment.
        lateinit var dialogBody: LinearLayout
        lateinit var llUploading: LinearLayout
        lateinit var llUploadSuccess: LinearLayout
        lateinit var llUploadFailed: LinearLayout
        lateinit var llUploadPartFailed: LinearLayout
        // The request is started from onDialogLayout, so the dialog's views are looked up before
        // any response handler uses them.
        uploadDialog = DialogUtils.showUploadExcelDialog(mActivity, object : DialogUtils.UploadDialogListener {
            override fun onDialogLayout(linearLayout: LinearLayout) {
                dialogBody = linearLayout
                llUploading = dialogBody.findViewById(R.id.llUploading)
                llUploadSuccess = dialogBody.findViewById(R.id.llUploadSuccess)
                llUploadFailed = dialogBody.findViewById(R.id.llUploadFailed)
                llUploadPartFailed = dialogBody.findViewById<LinearLayout>(R.id.llUploadPartFailed)
                val tvUploadPartFailedTips = dialogBody.findViewById<TextView>(R.id.tvUploadPartFailedTips)
                llUploading.findViewById<TextView>(R.id.tvUploadStatus).text = getString(R.string.goods_uploading)
                val url = if (isTobacco) {
                    Api.uploadTobaccoUrl
                } else {
                    Api.uploadUntobaccoUrl
                }
                val request = PostRequest()
                    .setUrl(url)
                    .addParameter("excel", uploadFile)
                // district_ids goes only with tobacco uploads, and only when the picker produced a
                // non-empty value.
                if (isTobacco && districtIds.isNotEmpty()) {
                    request.addParameter("district_ids", districtIds)
                }
                isUpdate?.let { update ->
                    request.addParameter("isUpdate", update.toString())
                }
                request.request(object : JCCallBack<UploadResult>() {
                    override fun onError(code: String, msg: String) {
                        // On 400010 the current dialog closes and the user chooses: "更新"
                        // re-uploads with isUpdate 1 and "不更新" with isUpdate 2, each opening a new
                        // dialog. Any other error shows the message and closes the screen.
                        if (code == "400010" ) {
                            uploadDialog?.dismiss()
                            DialogUtils.createTwoBtnDialog(
                                mActivity, "提示", msg, "更新", "不更新", false, object : OnDialogListener {
                                    override fun onSure() {
                                        uploadGoods(isTobacco, 1)
                                    }

                                    override fun onCancel() {
                                        uploadGoods(isTobacco, 2)
                                    }
                                }
                            )
                        } else {
                            showToast(mActivity, msg)
                            finish()
                        }
                    }

                    override fun onNext(t: UploadResult) {
                        // Any failed rows lead to the error flow. totalNum 0 shows the
                        // full-failure view; otherwise, for example totalNum 10 and failNum 3, the
                        // partial view formats upload_part_failed with 10 and 3.
                        if (t.failNum > 0) {
                            llUploading.visibility = View.GONE
                            if (t.totalNum == 0) {
                                llUploadFailed.visibility = View.VISIBLE
                            } else {
                                llUploadPartFailed.visibility = View.VISIBLE
                                tvUploadPartFailedTips.text = String.format(
                                    getString(R.string.upload_part_failed), t.totalNum, t.failNum
                                )
                            }
                            // After 2000 ms the dialog closes and the upload panel is replaced by
                            // the error panel. Its button passes t.list as JSON in "errorInfo" to
                            // GoodsUploadErrorActivity.
                            RxUtils.delay(compositeDisposable, 2000) {
                                uploadDialog?.dismiss()
                                llUpload.visibility = View.GONE
                                tvUpload.visibility = View.GONE
                                llUploadError.visibility = View.VISIBLE
                                viewThrottleClicks(tvLookErrorLog) {
                                    val intent = Intent(mActivity, GoodsUploadErrorActivity::class.java)
                                    intent.putExtra("errorInfo", any2Json(t.list))
                                    startActivity(intent)
                                }

                            }
                        } else {
                            // With no failed rows, the success view shows totalNum and the screen
                            // closes shortly after.
                            llUploading.visibility = View.GONE
                            llUploadSuccess.visibility = View.VISIBLE
                            llUploadSuccess.findViewById<TextView>(R.id.tvUploadSuccessTips).text =
                                getString(R.string.upload_result, t.totalNum)
                            doGoodsUploadSuccessAction()
                        }
                    }
                })
            }
        }
        )
    }

    fun doGoodsUploadSuccessAction() {
        // The 2000 ms delay is registered on compositeDisposable before finish is called.
        RxUtils.delay(compositeDisposable, 2000) {
            finish()
        }
    }

    override fun onDestroy() {
        // Cancels the row-count coroutine so it cannot update this activity's views after it is
        // destroyed.
        rowCountJob?.cancel()
        super.onDestroy()
    }
}

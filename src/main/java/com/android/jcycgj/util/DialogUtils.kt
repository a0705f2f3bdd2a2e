/*
 * Builds, shows and tracks the app's modal dialogs on top of the CustomDialog builder: each
 * builder method picks a layout, cancel flags, gravity and style, then finds views by id, fills in
 * text and wires buttons to caller callbacks. The loading, update-progress and two-button dialogs
 * are kept in fields on this singleton and reused until a dismiss method or cancel listener clears
 * them; every other method builds a new dialog per call. Most dialogs register a lifecycle
 * observer and remove it in a dismiss listener, so a caller who later replaces that listener also
 * stops the removal. The number and price editors validate or filter input before a callback
 * receives a value.
 */
package com.android.jcycgj.util

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.InputFilter
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.jcycgj.R
import com.android.jcycgj.bean.FavoriteFolder
import com.android.jcycgj.bean.HotPrintBean
import com.android.jcycgj.bean.VersionBean
import com.android.jcycgj.ui.adapter.MultiGoodsTypesAdapter
import com.android.jcycgj.ui.dialog.CustomDialog
import com.android.jcycgj.ui.view.form.PriceInputFilter
import com.android.jcycgj.util.callback.OnDialogListener
import com.android.jcycgj.util.callback.OnMultiGoodsTypeSelectDialogListener
import com.android.jcycgj.util.callback.OnNumChangeListener
import com.jakewharton.rxbinding3.widget.afterTextChangeEvents
import com.jakewharton.rxbinding3.widget.textChanges
import com.obvavo.watermelon.util.closeKeyboard
import com.obvavo.watermelon.util.showToast

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo

/**
 * Being an object, its fields live for the whole process, so a cached dialog stays tied to the
 * Context it was built with until its field is set back to null.
 */
@SuppressLint("RestrictedApi")
object DialogUtils {
    /**
     * Shared by showProgressDialog and showProgressTransparentDialog; non-null from first build
     * until dismissProgressDialog, whether or not it is showing.
     */
    private var loadingDialog: CustomDialog? = null

    /**
     * Holds the device-update dialog between showUpdataProgressDialog and
     * dismissDeviceUpdataProgressDialog.
     */
    private var updateLoadingDialog: CustomDialog? = null

    /**
     * Reused by the full createTwoBtnDialog; internal so the cancel listener used there can reset
     * it to null.
     */
    internal var twoBtnDialog: CustomDialog? = null

    private val handler = Handler(Looper.getMainLooper())

    /**
     * 显示加载框
     */
    fun showProgressDialog(context: Context, msg: String = "app00523") {
        // The message is applied only while building. If the cached dialog already exists, a later
        // call keeps the old text: showProgressDialog(ctx, "A") then showProgressDialog(ctx, "B")
        // without a dismiss still shows "A".
        if (loadingDialog == null) {
            loadingDialog = CustomDialog.create(context)
                    .setRequestWindowFeature(Window.FEATURE_NO_TITLE)
                    .setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setLayout(R.layout.dialog_progress_loading)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .create(R.style.dialog)
            val tipsTv = loadingDialog!!.findViewById<TextView>(R.id.tv_tips)
            tipsTv.text = msg
        }
        // The isShowing guard keeps repeated calls from showing the same dialog twice, and the
        // observer is added only when a show actually happens.
        loadingDialog?.takeIf { !it.isShowing }?.also {
            it.show()
            it.addObserver()
        }
    }

    /**
     * 显示加载框
     */
    fun showProgressTransparentDialog(context: Context, msg: String) {
        // This writes the same field as showProgressDialog, so whichever method builds the dialog
        // first decides its theme and whether back press can cancel it. This one skips
        // setCancelable(false).
        if (loadingDialog == null) {
            loadingDialog = CustomDialog.create(context)
                    .setRequestWindowFeature(Window.FEATURE_NO_TITLE)
                    .setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setLayout(R.layout.dialog_progress_loading)
                    .setCanceledOnTouchOutside(false)
                    .create(R.style.Theme_TransparentDialog)
            val tipsTv = loadingDialog!!.findViewById<TextView>(R.id.tv_tips)
            tipsTv.text = msg
        }
        // Unlike showProgressDialog, this path shows without calling addObserver.
        loadingDialog?.takeIf { !it.isShowing }?.show()
    }

    /**
     * 显示加载框
     */
    fun showProgressDialog(context: Context) {
        // A call with only a context resolves to this overload rather than to the defaulted one,
        // and it passes the same default message.
        showProgressDialog(context, "app00523")
    }

    /**
     * 显示设备升级加载的加载框
     */
    fun showUpdataProgressDialog(
            context: Context,
            deviceName: String?,
            listener: DownloadAndShowTextDialogListener
    ) {
        // Device name and listener are bound only when the dialog is built. Later calls reuse them
        // until dismissDeviceUpdataProgressDialog clears the field.
        if (updateLoadingDialog == null) {
            updateLoadingDialog = CustomDialog.create(context)
                    .setLayout(R.layout.dialog_update_progress)
                    .setCanceledOnTouchOutside(false)
                    .create(R.style.dialog)

            val tvDeviceName = updateLoadingDialog!!.findViewById<TextView>(R.id.tv_device_name)
            val tvUpdataing = updateLoadingDialog!!.findViewById<TextView>(R.id.tv_updataing)
            tvDeviceName.text = deviceName

            val tvProgress = updateLoadingDialog!!.findViewById<TextView>(R.id.tv_progress)
            val pbProgress = updateLoadingDialog!!.findViewById<ProgressBar>(R.id.pb_progress)
            // Hands the progress bar and percentage text to the caller, which drives them from
            // then on, then gives it the status text once through onRefresh.
            listener.onDialogLayout(pbProgress, tvProgress)
            listener.onRefresh(tvUpdataing)

        }
        // Shows only when hidden, so a caller can invoke this again after progress updates without
        // stacking dialogs.
        updateLoadingDialog?.takeIf {
            !it.isShowing
        }?.show()
    }

    /**
     * 取消加载框
     */
    fun dismissDeviceUpdataProgressDialog() {
        // The field is cleared even if the dialog was already hidden, so the next show builds a
        // fresh one with the new device name and listener.
        updateLoadingDialog?.let {
            if (it.isShowing) {
                it.cancel()
                it.dismiss()
            }
            updateLoadingDialog = null
        }
    }

    /**
     * 取消加载框
     */
    fun dismissProgressDialog() {
        // Dropping the reference after closing lets the next showProgressDialog build against the
        // current screen's Context and message.
        loadingDialog?.let {
            if (it.isShowing) {
                it.cancel()
                it.dismiss()
            }
            loadingDialog = null
        }
    }

    /**
     * 创建一个按钮Dialog
     */
    fun createOneBtnDialog(
            context: Context,
            tip: String,
            onOneBtnClickListener: (() -> Unit)? = null
    ):
            Dialog = createOneBtnDialog(context, "", tip, "", onOneBtnClickListener)

    /**
     * 创建一个按钮Dialog
     */
    fun createOneBtnDialog(
            context: Context,
            title: String,
            tip: String,
            btnText: String? = "",
            onOneBtnClickListener: (() -> Unit)? = null
    ): Dialog {
        // Outside touch is turned off, so only the button or back press closes this dialog. The
        // short overload passes "" for title and button text, which hides the title and keeps the
        // layout's button label.
        val oneBtnDialog = CustomDialog.create(context)
                .setCanceledOnTouchOutside(false)
                .setLayout(R.layout.dialog_btn_one)
                .create(R.style.dialog)
        oneBtnDialog.show()

        val tvTitle = oneBtnDialog.findViewById<TextView>(R.id.tvTitle)
        val tvTip = oneBtnDialog.findViewById<TextView>(R.id.tvTip)
        val tvSure = oneBtnDialog.findViewById<TextView>(R.id.tvSure)

        // An empty title hides the title view completely rather than leaving a blank line.
        if (TextUtils.isEmpty(title)) {
            tvTitle.visibility = View.GONE
        } else {
            tvTitle.text = title
        }
        tvTip.text = tip
        if (!TextUtils.isEmpty(btnText)) { // 按钮文字为空，设置默认
            tvSure.text = btnText
        }
        // The callback runs before dismiss, so it still sees the dialog on screen.
        tvSure.setOnClickListener {
            onOneBtnClickListener?.invoke()
            oneBtnDialog.dismiss()
        }
        // Registers the observer and sets the dismiss listener that removes it.
        addLifecycleObserver(oneBtnDialog)
        return oneBtnDialog
    }

    /**
     * 创建一个带确认和取消按钮的Dialog
     */
    fun createSureAndCancelDialog(
            context: Context,
            title: String,
            tip: String,
            btnText: String? = "",
            onOneBtnClickListener: (() -> Unit)? = null
    ): Dialog {
        // Unlike the one-button dialog, touching outside closes this one, and in that case the
        // confirm callback is not invoked.
        val oneBtnDialog = CustomDialog.create(context)
                .setCanceledOnTouchOutside(true)
                .setLayout(R.layout.dialog_sure_and_cancel)
                .create(R.style.dialog)
        oneBtnDialog.show()

        val tvTitle = oneBtnDialog.findViewById<TextView>(R.id.tvTitle)
        val tvTip = oneBtnDialog.findViewById<TextView>(R.id.tvTip)
        val tvSure = oneBtnDialog.findViewById<TextView>(R.id.tvSure)
        val llCancel = oneBtnDialog.findViewById<LinearLayout>(R.id.llCancel)

        if (TextUtils.isEmpty(title)) {
            tvTitle.visibility = View.GONE
        } else {
            tvTitle.text = title
        }
        tvTip.text = tip
        if (!TextUtils.isEmpty(btnText)) { // 按钮文字为空，设置默认
            tvSure.text = btnText
        }
        tvSure.setOnClickListener {
            onOneBtnClickListener?.invoke()
            oneBtnDialog.dismiss()
        }
        // Cancel closes through a separate listener object and never invokes
        // onOneBtnClickListener.
        llCancel.setOnClickListener(SureAndCancelDialogCancelClickListener(oneBtnDialog))
        addLifecycleObserver(oneBtnDialog)
        return oneBtnDialog
    }

    /**
     * 创建一个带确认和取消按钮的Dialog 在底部
     */
    fun createBottomSureAndCancelDialog(
            context: Context,
            tip: String,
            btnText: String? = "",
            onOneBtnClickListener: (() -> Unit)? = null
    ): Dialog {
        // A bottom-layout variant with no title view; only the tip and confirm label are
        // customisable.
        val oneBtnDialog = CustomDialog.create(context)
                .setCanceledOnTouchOutside(true)
                .setLayout(R.layout.dialog_bottom_sure_and_cancel)
                .create(R.style.dialog)
        oneBtnDialog.show()

        val tvTip = oneBtnDialog.findViewById<TextView>(R.id.tvTip)
        val tvSure = oneBtnDialog.findViewById<TextView>(R.id.tvSure)
        val tvCancel = oneBtnDialog.findViewById<TextView>(R.id.tvCancel)

        tvTip.text = tip
        if (!TextUtils.isEmpty(btnText)) { // 按钮文字为空，设置默认
            tvSure.text = btnText
        }
        tvSure.setOnClickListener {
            onOneBtnClickListener?.invoke()
            oneBtnDialog.dismiss()
        }
        // The cancel button gets a listener object bound to this dialog instance.
        tvCancel.setOnClickListener(BottomSureAndCancelDialogCancelClickListener(oneBtnDialog))
        addLifecycleObserver(oneBtnDialog)
        return oneBtnDialog
    }

    /**
     * create print progress dialog
     */
    fun createPrintProgressDialog(context: Context): Dialog {
        // Neither back press nor outside touch closes it, so the caller must keep the returned
        // dialog and dismiss it when printing ends.
        val progressDialog = CustomDialog.create(context)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setLayout(R.layout.dialog_print_progress)
                .create(R.style.dialog)
        progressDialog.show()
        addLifecycleObserver(progressDialog)
        return progressDialog
    }

    /**
     * create print preview dialog
     */
    fun createPrintPreviewDialog(
            context: Context,
            templateName: String,
            onPreviewInit: (ImageView) -> Unit,
            onDialogListener: OnDialogListener
    ): Dialog {
        // Not cancelable by back or outside touch. The sure and cancel listener objects are the
        // only ways out, and they report through onDialogListener.
        val dialog = CustomDialog.create(context)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setLayout(R.layout.dialog_print_preview)
                .create(R.style.dialog)
        val ivPreview: ImageView = dialog.findViewById(R.id.iv_preview)
        val tvSure: TextView = dialog.findViewById(R.id.tvSure)
        val llCancel: LinearLayout = dialog.findViewById(R.id.ll_cancel)
        dialog.findViewById<TextView>(R.id.tv_template_name).text = templateName
        tvSure.setOnClickListener(PrintPreviewSureClickListener(onDialogListener, dialog))
        llCancel.setOnClickListener(PrintPreviewCancelClickListener(onDialogListener, dialog, ivPreview))
        // onPreviewInit runs before show, so the caller can load the preview image before the
        // dialog appears.
        onPreviewInit(ivPreview)
        addLifecycleObserver(dialog)
        dialog.show()
        return dialog
    }

    /**
     * Callback for the picture-source sheet. The listener may be null, and it is passed as is to
     * the click listener objects.
     */
    interface OnPicChooseListener {
        /**
         * 拍摄照片
         */
        fun onTakePhoto()

        /**
         * 选择手机里面的照片
         */
        fun onTakePic()
    }

    /**
     * Anchored to the bottom of the screen. Each of the three options has its own listener object
     * bound to this dialog.
     */
    fun showPictureChooseDialog(context: Context, onPicChooseListener: OnPicChooseListener?): Dialog {
        val dialog = CustomDialog.create(context)
                .setLayout(R.layout.dialog_choose_pic)
                .setGravity(Gravity.BOTTOM)
                .create(R.style.dialog)
        val tvTakePhoto: TextView = dialog.findViewById(R.id.tv_take_photo)
        val tvTakePic: TextView = dialog.findViewById(R.id.tv_take_pic)
        val tvCancel: TextView = dialog.findViewById(R.id.tv_cancel)

        tvTakePhoto.setOnClickListener(PictureTakePhotoListener(onPicChooseListener, dialog))
        tvTakePic.setOnClickListener(PictureTakePicListener(onPicChooseListener, dialog))
        tvCancel.setOnClickListener(PictureDismissListener(dialog))
        addLifecycleObserver(dialog)
        dialog.show()
        return dialog
    }

    /**
     * Result sink shared by the label-apply and print-count dialogs. The label dialog can report
     * 0, while the print-count dialog reports at least 1.
     */
    interface OnPrintCountModifiedListener {
        fun onResult(count: Int)
    }

    /**
     * 标签使用设置份数dialog
     */
    @SuppressLint("CheckResult", "ClickableViewAccessibility")
    fun showLabelApplyModifyDialog(
            context: Context,
            initNum: Int,
            maxNum: Int = 100,
            onPrintCountModifiedListener: OnPrintCountModifiedListener?
    ): Dialog {
        // showSoftInput(true) asks the builder to raise the keyboard for the number field.
        val dialog = CustomDialog.create(context)
                .setLayout(R.layout.dialog_modify_label_apply_number)
                .setGravity(Gravity.CENTER)
                .showSoftInput(true)
                .create(R.style.dialog)
        val etLabelApplyNumber = dialog.findViewById<EditText>(R.id.etLabelApplyNumber)
        val tvSure = dialog.findViewById<TextView>(R.id.tvSure)
        val tvCancel = dialog.findViewById<TextView>(R.id.tvCancel)

        // Tapping the field selects all of it, so the next digit typed replaces the whole value.
        etLabelApplyNumber.setOnClickListener {
            etLabelApplyNumber.selectAll()
        }
        // The initial value is set and fully selected before the subscription below.
        // skipInitialValue then ignores it, so a large initNum is not clamped or toasted on open.
        etLabelApplyNumber.setText(initNum.toString())
        etLabelApplyNumber.setSelection(0, etLabelApplyNumber.text.length)
        // Each edit is parsed as a Long. Text too long for a Long becomes Long.MAX_VALUE, so it is
        // clamped like any other too-large value. Resetting the text emits again, but the new
        // value equals maxNum and passes.
        etLabelApplyNumber.textChanges()
                .skipInitialValue()
                .subscribe {
                    if (it.isNotEmpty()) {
                        // With maxNum 100, typing "150" gives count 150 > 100, so the field
                        // becomes "100" and a toast shows. "0" passes the check here.
                        val count: Long = it.toString().toLongOrNull() ?: Long.MAX_VALUE
                        if (count < 0 || count > maxNum) {
                            etLabelApplyNumber.setText(maxNum.toString())
                            showToast(context, "输入有误，最大只能输入$maxNum")
                        }
                    }
                }.addTo(CompositeDisposable())
        // An empty field reports 1. Otherwise the clamp above keeps the text within 0..maxNum, so
        // toInt fits in an Int.
        tvSure.setOnClickListener {
            onPrintCountModifiedListener?.onResult(
                    if (TextUtils.isEmpty(etLabelApplyNumber.text)) 1 else etLabelApplyNumber.text.toString().toInt()
            )
            dialog.dismiss()
        }
        tvCancel.setOnClickListener(LabelApplyDismissListener(dialog))
        addLifecycleObserver(dialog)
        dialog.show()
        return dialog
    }

    /**
     * 设置打印的份数
     */
    @SuppressLint("CheckResult")
    fun showPrintCountModifyDialog(
            context: Context,
            initNum: Int,
            maxNum: Int = 200,
            onPrintCountModifiedListener: OnPrintCountModifiedListener?
    ): Dialog {
        // Uses the windowDialog style and raises the soft keyboard, like the label dialog.
        val dialog = CustomDialog.create(context)
                .setLayout(R.layout.dialog_modify_print_count)
                .showSoftInput(true)
                .setGravity(Gravity.CENTER)
                .create(R.style.windowDialog)
        val etPrintCopiesNumber = dialog.findViewById<EditText>(R.id.etPrintCopiesNumber)
        val tvSure = dialog.findViewById<TextView>(R.id.tvSure)
        val tvCancel = dialog.findViewById<TextView>(R.id.tvCancel)

        // Here the caret goes to the end instead of selecting the text, and a tap selects all.
        etPrintCopiesNumber.setText(initNum.toString())
        etPrintCopiesNumber.setSelection(etPrintCopiesNumber.length())
        etPrintCopiesNumber.setOnClickListener {
            etPrintCopiesNumber.selectAll()
        }

        // Existing filters from the layout are kept, and the no-leading-zero filter is appended.
        // The filter checks only an empty field, so a "0" typed in front of existing digits still
        // gets in.
        etPrintCopiesNumber.filters = mutableListOf<InputFilter>().apply {
            addAll(etPrintCopiesNumber.filters)
            // 不允许以0开头
            add(InputFilter { source, _, _, dest, _, _ ->
                if (dest.isEmpty() && source.startsWith("0")) "" else null
            })
        }.toTypedArray()

        // Same clamp as the label dialog. With maxNum 200, typing "250" resets the field to "200"
        // with a toast.
        etPrintCopiesNumber.textChanges()
                .skipInitialValue()
                .subscribe {
                    if (it.isNotEmpty()) {
                        val count: Long = it.toString().toLongOrNull() ?: Long.MAX_VALUE
                        if (count < 0 || count > maxNum) {
                            etPrintCopiesNumber.setText(maxNum.toString())
                            showToast(context, "最高只能打印${maxNum}份")
                        }
                    }
                }.addTo(CompositeDisposable())
        // Empty reports 1. A value below 1 that slipped past the filter is fixed up: field "10"
        // with the "1" deleted leaves "0", so a toast shows, the field is reset to "1" and 1 is
        // reported.
        tvSure.setOnClickListener {
            onPrintCountModifiedListener?.onResult(
                    if (TextUtils.isEmpty(etPrintCopiesNumber.text)) 1 else {
                        if (etPrintCopiesNumber.text.toString().toInt() < 1) {
                            showToast(context, "打印份数必须大于0")
                            etPrintCopiesNumber.setText("1")
                            1
                        } else {
                            etPrintCopiesNumber.text.toString().toInt()
                        }
                    }
            )
            dialog.dismiss()
        }
        tvCancel.setOnClickListener(PrintCountDismissListener(dialog))
        addLifecycleObserver(dialog)
        dialog.show()
        return dialog
    }

    /**
     * The two choose callbacks fire from the links inside the tip text, and agree and disagree
     * come from the buttons.
     */
    interface OnLisenceConfirmListener {
        fun onAgree()
        fun onDisagree()
        fun onLisenceAChoose()
        fun onLisenceBChoose()
    }

    /**
     * 软件协议确认dialog
     */
    fun showLisenceConfirmDialog(context: Context, onLisenceConfirmListener: OnLisenceConfirmListener?): Dialog {
        // Back press and outside touch are both disabled, so the user has to agree or disagree.
        val dialog = CustomDialog.create(context)
                .setLayout(R.layout.dialog_lisence_confirm)
                .setGravity(Gravity.CENTER)
                .setCanceledOnTouchOutside(false)
                .setCancelable(false)
                .create(R.style.dialog)
        val tvSure = dialog.findViewById<TextView>(R.id.tvSure)
        val tvCancel = dialog.findViewById<TextView>(R.id.tvCancel)
        val tvTips = dialog.findViewById<TextView>(R.id.tvTip)
        val userLisenceText = context.getString(R.string.user_lisence_with_symbol)
        val privacyPolicyText = context.getString(R.string.privacy_policy_with_symbol)
        // Span positions come from searching the layout's tip text. Both link strings must appear
        // in it, because indexOf gives -1 for a missing one and setSpan rejects a negative start.
        val wholeText = tvTips.text
        val userLisenceStart = wholeText.indexOf(userLisenceText)
        val privacyPolicyStart = wholeText.indexOf(privacyPolicyText)
        val spannable = SpannableString(wholeText)
        // Each span covers exactly its link string and only forwards the tap to the listener. It
        // does not close the dialog.
        val sizeSpanA = object : ClickableSpan() {
            override fun onClick(widget: View) {
                onLisenceConfirmListener?.onLisenceAChoose()
            }
        }

        val sizeSpanB = object : ClickableSpan() {
            override fun onClick(widget: View) {
                onLisenceConfirmListener?.onLisenceBChoose()
            }
        }
        // With the user-licence string found at index 10 and 6 characters long, the span covers
        // indexes 10 to 16, exclusive at both ends.
        spannable.setSpan(
                sizeSpanA,
                userLisenceStart,
                userLisenceStart + userLisenceText.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannable.setSpan(
                sizeSpanB,
                privacyPolicyStart,
                privacyPolicyStart + privacyPolicyText.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tvTips.text = spannable
        // Without LinkMovementMethod the TextView would not deliver taps to the ClickableSpans.
        tvTips.movementMethod = LinkMovementMethod.getInstance()

        tvSure.setOnClickListener(LisenceAgreeListener(onLisenceConfirmListener, dialog))
        tvCancel.setOnClickListener(LisenceDisagreeListener(onLisenceConfirmListener, dialog))
        addLifecycleObserver(dialog)
        dialog.show()
        return dialog
    }

    /**
     * 显示多规格商品选择的dialog
     */
    fun showMultiTypeGoodsDialog(
            context: Context,
            list: List<HotPrintBean>,
            listener: OnMultiGoodsTypeSelectDialogListener?
    ): Dialog {
        // Not cancelable, so the user leaves through the confirm button or the cancel row.
        val dialog = CustomDialog.create(context)
                .setLayout(R.layout.dialog_multi_type_goods)
                .setGravity(Gravity.CENTER)
                .setCanceledOnTouchOutside(false)
                .setCancelable(false)
                .create(R.style.dialog)
        val tvSure = dialog.findViewById<TextView>(R.id.tvConfirm)
        val llCancel = dialog.findViewById<LinearLayout>(R.id.ll_cancel)
        val rvTypes = dialog.findViewById<RecyclerView>(R.id.rvTypes)
        rvTypes.layoutManager = LinearLayoutManager(context)
        val adapter = MultiGoodsTypesAdapter(list)
        rvTypes.adapter = adapter
        // An item tap checks only that item; notifyDataSetChanged then redraws every row.
        adapter.setOnItemClickListener(MultiTypeGoodsItemClickListener(adapter))
        // With nothing checked, the dialog stays open after a toast and the listener is not
        // called.
        tvSure.setOnClickListener {
            val checked = adapter.getCheckedItem()
            if (checked == null) {
                showToast(
                        context,
                        context.getString(R.string.please_at_least_choose_one_goods_to_print)
                )
                return@setOnClickListener
            }
            // The listener receives the checked item.
            listener?.onSure(checked)
            dialog.dismiss()
        }
        llCancel.setOnClickListener(MultiTypeGoodsCancelListener(listener, dialog))
        addLifecycleObserver(dialog)
        dialog.show()

        return dialog
    }

    /**
     * Receives the dialog body so the caller can fill in or update the upload content.
     */
    interface UploadDialogListener {
        fun onDialogLayout(linearLayout: LinearLayout)
    }

    /**
     * Not cancelable. The caller gets the body layout before show and must dismiss the returned
     * dialog when done.
     */
    fun showUploadExcelDialog(context: Context, listener: UploadDialogListener): Dialog {
        val dialog = CustomDialog.create(context)
                .setLayout(R.layout.dialog_upload)
                .setGravity(Gravity.CENTER)
                .setCanceledOnTouchOutside(false)
                .setCancelable(false)
                .create(R.style.windowDialog)
        val llDialogBody = dialog.findViewById<LinearLayout>(R.id.llDialogBody)
        listener.onDialogLayout(llDialogBody)
        addLifecycleObserver(dialog)
        dialog.show()
        return dialog
    }

    interface DownloadDialogListener {
        fun onDialogLayout(progressBar: ProgressBar)
    }

    /**
     * Used only by showUpdataProgressDialog, which calls onDialogLayout and then onRefresh once,
     * at build time.
     */
    interface DownloadAndShowTextDialogListener {
        fun onDialogLayout(progressBar: ProgressBar, progressText: TextView)
        fun onRefresh(textView: TextView)

    }

    /**
     * Not cancelable. The caller drives the progress bar it receives and dismisses the returned
     * dialog when the download ends.
     */
    fun showDownloadProcessDialog(context: Context, listener: DownloadDialogListener): Dialog {
        val dialog = CustomDialog.create(context)
                .setLayout(R.layout.dialog_download)
                .setGravity(Gravity.CENTER)
                .setCanceledOnTouchOutside(false)
                .setCancelable(false)
                .create(R.style.windowDialog)
        val progressBar = dialog.findViewById<ProgressBar>(R.id.progressBar)
        listener.onDialogLayout(progressBar)
        addLifecycleObserver(dialog)
        dialog.show()
        return dialog
    }

    /**
     * Buttons of the update prompt. The listener may be null and is passed to the click listener
     * objects.
     */
    interface VersionCheckConfirmListener {
        fun onUpdateRightNow()
        fun onLaterOn()
    }

    /**
     * 版本更新dialog
     */
    fun showVersionCheckDialog(context: Context, versionInfo: VersionBean, listener: VersionCheckConfirmListener?): Dialog {
        // Outside touch is disabled, and back-press behaviour is left to the builder's default.
        val dialog = CustomDialog.create(context)
                .setLayout(R.layout.dialog_version_check)
                .setCanceledOnTouchOutside(false)
                .setGravity(Gravity.CENTER)
                .create(R.style.dialog)
        val tvSure = dialog.findViewById<TextView>(R.id.tvSure)
        val tvCancel = dialog.findViewById<TextView>(R.id.tvCancel)
        val tvVersionName = dialog.findViewById<TextView>(R.id.tvVersionName)
        val tvUpdateInfo = dialog.findViewById<TextView>(R.id.tvUpdateInfo)

        // Shows the version string and release notes straight from the bean.
        tvVersionName.text = versionInfo.version
        tvUpdateInfo.text = versionInfo.remark

        tvSure.setOnClickListener(UpdateRightNowClickListener(listener, dialog))
        tvCancel.setOnClickListener(LaterOnClickListener(listener, dialog))
        addLifecycleObserver(dialog)
        dialog.show()
        return dialog
    }

    /**
     * 联系客服dialog
     */
    @SuppressLint("SetTextI18n")
    fun showContactCustomerServiceDialog(context: Context, contactPhoneNumber: String, listener: OnDialogListener?): Dialog {
        // Displays the given number. Both buttons report through the nullable OnDialogListener via
        // listener objects.
        val dialog = CustomDialog.create(context)
                .setLayout(R.layout.dialog_call_customer_service)
                .setCanceledOnTouchOutside(false)
                .setGravity(Gravity.CENTER)
                .create(R.style.dialog)
        val tvPhoneNumber = dialog.findViewById<TextView>(R.id.tvPhoneNumber)
        tvPhoneNumber.text = contactPhoneNumber
        val tvSure = dialog.findViewById<TextView>(R.id.tvSure)
        val tvCancel = dialog.findViewById<TextView>(R.id.tvCancel)

        tvSure.setOnClickListener(ContactCustomerServiceSureClickListener(listener, dialog))
        tvCancel.setOnClickListener(ContactCustomerServiceCancelClickListener(listener, dialog))
        addLifecycleObserver(dialog)
        dialog.show()
        return dialog
    }

    /**
     * onConfirmed receives the new non-empty, changed name. onCancel is declared, but the cancel
     * button here only hides the keyboard and dismisses.
     */
    interface OnFolderNameEditListener {
        fun onCancel()
        fun onConfirmed(name: String)
    }

    /**
     * dialog edit group name
     *
     * @param context                  context
     * @param title                    title of the dialog, the layout default is kept when empty
     * @param name                     current name of the folder you want to edit
     * @param onFolderNameEditListener receives the input String of the editText widget as you click the confirm button of dialog
     */
    @SuppressLint("CheckResult")
    fun showEditFolderDialog(
            context: Context,
            title: String,
            name: String,
            onFolderNameEditListener: OnFolderNameEditListener?
    ): Dialog {
        // Raises the keyboard so the name can be typed straight away.
        val dialog = CustomDialog.create(context)
                .setLayout(R.layout.dialog_edit_folder)
                .setGravity(Gravity.CENTER)
                .showSoftInput(true)
                .create(R.style.windowDialog)


        //文本框
        val tvTitle = dialog.findViewById<TextView>(R.id.tvTitle)
        // An empty title keeps the layout's own title text.
        if (title.length > 0 ){
            tvTitle.text = title
        }

        // Prefills the current name with the caret at its end. An empty name leaves the field as
        // the layout defines it.
        val etNewBuildName = dialog.findViewById<EditText>(R.id.etNewBuildName)
        if (name.length > 0 ){
            etNewBuildName.setText(name)
            etNewBuildName.setSelection(name.length)

        }
        val tvSure = dialog.findViewById<TextView>(R.id.tvSure)
        val tvCancel = dialog.findViewById<TextView>(R.id.tvCancel)
        // The keyboard is hidden first so it closes even when validation keeps the dialog open.
        tvSure.setOnClickListener {
            dialog.hideSoftInput()
            // The unchanged check runs before the empty check, so with name "" and an empty field
            // the user sees the unchanged message rather than the enter-a-name message.
            if (TextUtils.equals(name, etNewBuildName.text)) {
                showToast(context, "收藏名称没有发生变化")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(etNewBuildName.text)) {
                showToast(context, "请输入收藏名称")
                return@setOnClickListener
            }
            onFolderNameEditListener?.onConfirmed(etNewBuildName.text.toString())
            dialog.dismiss()
        }
        tvCancel.setOnClickListener {
            dialog.hideSoftInput()
            dialog.dismiss()
        }
        addLifecycleObserver(dialog)
        dialog.show()
        return dialog
    }

    /**
     * create dialog of create group successfully.
     *
     * @param context
     * @param title    title text
     * @param subTitle sub title text
     * @return the dialog, dismissed automatically after 2 seconds
     */
    fun showCreateSuccessDialog(context: Context, title: String, subTitle: String): Dialog {
        // Neither back press nor outside touch closes it, so the delayed dismiss below is the only
        // exit.
        val dialog = CustomDialog.create(context)
                .setLayout(R.layout.dialog_create_success)
                .setGravity(Gravity.CENTER)
                .setCanceledOnTouchOutside(false)
                .setCancelable(false)
                .create(R.style.windowDialog)

        val tvTitle = dialog.findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = title

        val tvSubTitle = dialog.findViewById<TextView>(R.id.tvSubTitle)
        tvSubTitle.text = subTitle
        addLifecycleObserver(dialog)
        dialog.show()
        RxUtils.delay(CompositeDisposable(), 2000L) {
            dialog.dismiss()
        }

        return dialog
    }

    /**
     * 数量输入dialog
     */
    @JvmStatic
    fun createNumCounterDialog(
            context: Context,
            defaultNum: Int,
            maxNum: Int,
            onNumChangeListener: OnNumChangeListener?
    ): Dialog {
        // Shown before the views are looked up and before the keyboard flag is cleared, which
        // needs the dialog's window.
        val dialog = CustomDialog.create(context)
                .setLayout(R.layout.dialog_edit_num)
                .create(R.style.dialog)
        dialog.show()
        val etNum = dialog.findViewById<EditText>(R.id.etNum)
        val btnCancel = dialog.findViewById<Button>(R.id.btnCancel)
        val btnConfirm = dialog.findViewById<Button>(R.id.btnConfirm)
        // The default number is written before the filter is installed, so a default such as 0 is
        // still shown. The filter array replaces any filters from the layout.
        etNum.setText(defaultNum.toString())
        // 不允许以0开头
        etNum.filters = arrayOf(InputFilter { source, _, _, dest, _, _ ->
            if (dest.isEmpty() && source.startsWith("0")) "" else null
        })
        btnCancel.setOnClickListener {
            dialog.dismiss()
        }
        // Empty input or a value over maxNum only shows a toast and keeps the dialog open. With
        // maxNum 50, "60" is rejected and "50" is accepted.
        btnConfirm.setOnClickListener {
            if (TextUtils.isEmpty(etNum.text)) {
                showToast(context, "请输入要预订的数量，不得超过最大数量:$maxNum")
                return@setOnClickListener
            }
            // Text too long for a Long becomes Long.MAX_VALUE, so it counts as too large instead
            // of throwing. Passing this check keeps the later toInt within range.
            if ((etNum.text.toString().toLongOrNull() ?: Long.MAX_VALUE) > maxNum) {
                showToast(context, "输入数量超过最大值：$maxNum")
                return@setOnClickListener
            }
            onNumChangeListener?.onNumChangeListener(etNum.text.toString().toInt())
            dialog.dismiss()
        }
        // 清除该标记，允许弹出软键盘
        dialog.window!!.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        // Outside touch is enabled after creation, so a tap outside closes the dialog without
        // calling the listener.
        dialog.setCanceledOnTouchOutside(true)
        addLifecycleObserver(dialog)
        return dialog
    }

    /**
     * Positive and negative button callback pair.
     */
    interface onSelectClickListener {
        fun onClickPositive()

        fun onClickNegative()
    }

    /**
     * Single-action callback.
     */
    interface onHandleListener {
        fun onHandle()
    }

    /**
     * Used by showEditPrintPriceDialog. onPriceConfirm gets the field text, and onPrintCancel
     * fires from its cancel button.
     */
    interface PrintPriceModifyCallback {
        fun onPriceConfirm(price: String)
        fun onPrintCancel()
    }

    /**
     * Gets the price text, a save flag ("Y" for save, "" for plain confirm, "N" from the no-save
     * dialog) and "Y"/"N" for whether the price text changed.
     */
    interface PrintPriceModifyEditCallback {
        fun onPrintPriceConfirm(price: String, printSave: String, textChanges: String)
    }

    @SuppressLint("CheckResult")
    fun showEditPriceDialog(
            context: Context,
            originalPrice: String = "",
            price: String = "",
            callback: PrintPriceModifyEditCallback?
    ): Dialog {
        // Raises the keyboard. The close icon, ivDismiss, dismisses without calling the callback.
        val dialog = CustomDialog.create(context)
                .setLayout(R.layout.dialog_modify_temporary_price)
                .setGravity(Gravity.CENTER)
                .showSoftInput(true)
                .create(R.style.windowDialog)
        val ivClear = dialog.findViewById<ImageView>(R.id.iv_clear)
        val ivDismiss = dialog.findViewById<ImageView>(R.id.iv_dismiss)
        val tvPrintSave = dialog.findViewById<TextView>(R.id.tvPrintSave)
        val tvPriceConfirm = dialog.findViewById<TextView>(R.id.tvConfirm)
        val etPrice = dialog.findViewById<EditText>(R.id.et_price)
        val tvOriginalPrice = dialog.findViewById<TextView>(R.id.tv_original_price)
        tvOriginalPrice.text = String.format(context.getString(R.string.original_price_text), originalPrice)
        // The price is written before PriceInputFilter is installed, so the prefilled value is not
        // passed through the filter. initialPrice is captured from that unfiltered text.
        etPrice.setText(price)
        etPrice.setSelection(price.length)
        var textChanges = "N" //返回给接口 Y/N 是否改变了价格
        val initialPrice = etPrice.text.toString()
        etPrice.filters = arrayOf(PriceInputFilter())
        // Without skipInitialValue the current text is emitted at subscribe time, so the clear
        // icon matches the prefilled price at once.
        etPrice.textChanges()
                .subscribe {
                    ivClear.visibility = if (it.isEmpty()) View.INVISIBLE else View.VISIBLE
                }
                .addTo(CompositeDisposable())
        // The flag follows the latest text. With initial "12.5", typing "12.50" sets "Y", and
        // deleting back to "12.5" returns it to "N".
        etPrice.afterTextChangeEvents()
                .subscribe {
                    textChanges = if (it.editable.toString() != initialPrice) {
                        "Y"
                    } else {
                        "N"
                    }
                }
                .addTo(CompositeDisposable())
        tvPrintSave.setOnClickListener {
            // A trailing dot such as "12." clears the field and keeps the dialog open, so no
            // dangling decimal point reaches the callback.
            if (etPrice.text.endsWith(".")) {
                etPrice.setText("")
                return@setOnClickListener
            }
            // The save button passes "Y" as the save flag. The plain confirm button below passes
            // "".
            callback?.onPrintPriceConfirm("${etPrice.text}", "Y", textChanges)
            etPrice.hideSoftInput()
            dialog.dismiss()
        }
        tvPriceConfirm.setOnClickListener {
            if (etPrice.text.endsWith(".")) {
                etPrice.setText("")
                return@setOnClickListener
            }
            callback?.onPrintPriceConfirm("${etPrice.text}", "", textChanges)
            etPrice.hideSoftInput()
            dialog.dismiss()
        }
        ivClear.setOnClickListener {
            etPrice.setText("")
        }
        ivDismiss.setOnClickListener {
            dialog.dismiss()
        }
        addLifecycleObserver(dialog)
        dialog.show()
        return dialog
    }

    @SuppressLint("CheckResult")
    fun showEditPriceNoSaveDialog(
            context: Context,
            originalPrice: String = "",
            price: String = "",
            callback: PrintPriceModifyEditCallback?
    ): Dialog {
        // The same price editor with a single confirm button that always passes "N" as the save
        // flag.
        val dialog = CustomDialog.create(context)
                .setLayout(R.layout.dialog_modify_temporary_price_nosave)
                .setGravity(Gravity.CENTER)
                .showSoftInput(true)
                .create(R.style.windowDialog)
        val ivClear = dialog.findViewById<ImageView>(R.id.iv_clear)
        val ivDismiss = dialog.findViewById<ImageView>(R.id.iv_dismiss)
        val tvPrintSave = dialog.findViewById<TextView>(R.id.tvPrintSave)
        val etPrice = dialog.findViewById<EditText>(R.id.et_price)
        val tvOriginalPrice = dialog.findViewById<TextView>(R.id.tv_original_price)
        tvOriginalPrice.text = String.format(context.getString(R.string.original_price_text), originalPrice)
        etPrice.setText(price)
        etPrice.setSelection(price.length)
        var textChanges = "N" //返回给接口 Y/N 是否改变了价格
        val initialPrice = etPrice.text.toString()
        etPrice.filters = arrayOf(PriceInputFilter())
        etPrice.textChanges()
                .subscribe {
                    ivClear.visibility = if (it.isEmpty()) View.INVISIBLE else View.VISIBLE
                }
                .addTo(CompositeDisposable())
        // Unlike showEditPriceDialog, once any edit differs from the initial price the flag stays
        // "Y", even if the text is later restored: "12.5", then "12.50", then "12.5" still reports
        // "Y".
        etPrice.afterTextChangeEvents()
                .subscribe {
                    if (it.editable.toString() != initialPrice) {
                        textChanges = "Y"
                    }
                }
                .addTo(CompositeDisposable())
        // The trailing-dot rule applies here too: "8." clears the field instead of confirming.
        tvPrintSave.setOnClickListener {
            if (etPrice.text.endsWith(".")) {
                etPrice.setText("")
                return@setOnClickListener
            }
            callback?.onPrintPriceConfirm("${etPrice.text}", "N", textChanges)
            etPrice.hideSoftInput()
            dialog.dismiss()
        }

        ivClear.setOnClickListener {
            etPrice.setText("")
        }
        ivDismiss.setOnClickListener {
            dialog.dismiss()
        }
        addLifecycleObserver(dialog)
        dialog.show()
        return dialog
    }

    /**
     * A simpler price editor with the goods name shown and no change tracking.
     */
    fun showEditPrintPriceDialog(context: Context, name: String, price: String, callback: PrintPriceModifyCallback?): Dialog {
        val dialog = CustomDialog.create(context)
                .setLayout(R.layout.dialog_edit_price)
                .setGravity(Gravity.CENTER)
                .showSoftInput(true)
                .create(R.style.windowDialog)
        val tvSure = dialog.findViewById<TextView>(R.id.tvSure)
        val tvCancel = dialog.findViewById<TextView>(R.id.tvCancel)
        val etPrice = dialog.findViewById<EditText>(R.id.etPrice)
        val tvGoodsName = dialog.findViewById<TextView>(R.id.tvGoodsName)
        tvGoodsName.text = name
        etPrice.setText(price)
        etPrice.setSelection(price.length)
        // The filter is installed after the prefill, so only the user's later edits are filtered.
        etPrice.filters = arrayOf(PriceInputFilter())
        tvSure.setOnClickListener {
            if (etPrice.text.endsWith(".")) {
                etPrice.setText("")
                return@setOnClickListener
            }
            callback?.onPriceConfirm("${etPrice.text}")
            dialog.dismiss()
        }
        // Cancel reports onPrintCancel before dismissing, so the caller can tell it apart from a
        // confirmed price.
        tvCancel.setOnClickListener {
            callback?.onPrintCancel()
            dialog.dismiss()
        }
        addLifecycleObserver(dialog)
        dialog.show()
        return dialog
    }

    /**
     * dialog的回调监听接口
     */
    interface onSingleClickListener {
        fun onClickSingle()
    }

    interface onServiceChooseListener {
        fun onClickSingle(url: String)
    }

    /**
     * 创建一个带按钮Dialog的回调
     */
    fun createTwoBtnDialog(
            context: Context,
            tip: String,
            onDialogListener: OnDialogListener
    ): Dialog? = createTwoBtnDialog(context, "", tip, onDialogListener)

    /**
     * 创建一个带按钮Dialog的回调
     */
    fun createTwoBtnDialog(
            context: Context,
            title: String,
            tip: String,
            onDialogListener: OnDialogListener?
    ): Dialog? = createTwoBtnDialog(context, title, tip, "", "", listener = onDialogListener)



    /**
     * Shows the two-button layout with only the title filled in and no button listeners set. Back
     * press and outside touch are both disabled.
     */
    fun createFolderListNotBtnDialog(
            context: Context,
            title: String,
            folders: java.util.ArrayList<FavoriteFolder>,
            chooseListener:((index:Int)->Unit)? = null
    ): Dialog {
        val oneBtnDialog = CustomDialog.create(context)
                .setLayout(R.layout.dialog_btn_two)
                .setGravity(Gravity.CENTER)
                .setCanceledOnTouchOutside(false)
                .setCancelable(false)
                .create(R.style.windowDialog)

        val tvTitle = oneBtnDialog.findViewById<TextView>(R.id.tvTitle)
        if (TextUtils.isEmpty(title)) {
            tvTitle.visibility = View.GONE
        } else {
            tvTitle.text = title
        }
        addLifecycleObserver(oneBtnDialog)
        oneBtnDialog.show()
        return oneBtnDialog
    }

    /**
     * 创建一个带按钮Dialog的回调
     */
    fun createTwoBtnDialog(
            context: Context,
            title: String,
            tip: String,
            positiveButtonText: String,
            negetiveButtonText: String,
            isCancellable: Boolean = true,
            listener: OnDialogListener?
    ): Dialog? {
        // The dialog is built only when the field is empty. On reuse, isCancellable from the later
        // call has no effect, because cancelability was set at build time.
        if (null == twoBtnDialog) {
            twoBtnDialog = CustomDialog.create(context)
                    .setLayout(R.layout.dialog_btn_two)
                    .setCancelable(isCancellable)
                    .setCanceledOnTouchOutside(false)
                    .create(R.style.dialog)
        }
        // Title, tip, labels and listeners are rewritten on every call, so a reused dialog shows
        // the newest content and reports to the newest listener.
        twoBtnDialog?.let {
            if (!it.isShowing) {
                it.show()
            }
            val tvTitle = it.findViewById<TextView>(R.id.tvTitle)
            val tvTip = it.findViewById<TextView>(R.id.tvTip)
            val tvCancel = it.findViewById<TextView>(R.id.tvCancel)
            val tvSure = it.findViewById<TextView>(R.id.tvSure)

            // Empty button texts keep the layout's default labels.
            if (TextUtils.isEmpty(title)) {
                tvTitle.visibility = View.GONE
            } else {
                tvTitle.text = title
            }

            tvTip.text = tip

            if (!TextUtils.isEmpty(positiveButtonText)) { // 按钮文字为空，设置默认
                tvSure.text = positiveButtonText
            }
            if (!TextUtils.isEmpty(negetiveButtonText)) { // 按钮文字为空，设置默认
                tvCancel.text = negetiveButtonText
            }

            // Both button listener objects get the current texts and listener, so each click
            // reports against the content this call set.
            tvCancel.setOnClickListener(TwoBtnDialogCancelClickListener(it, title, tip, positiveButtonText, negetiveButtonText, listener))
            tvSure.setOnClickListener(TwoBtnDialogSureClickListener(it, title, tip, positiveButtonText, negetiveButtonText, listener))
            // The field is cleared when the dialog closes (either button, back press), so the next
            // call builds the dialog for its own screen.
            it.setOnCancelListener(TwoBtnDialogCancelListener)
            // The observer is added directly, and this dialog sets its own dismiss listener
            // instead of using addLifecycleObserver.
            it.addObserver()
            it.setOnDismissListener(AddLifecycleObserverDismissListener(it))
        }
        return twoBtnDialog
    }

    /**
     * When nothing has focus, the window's decor view is used, so the keyboard can still be
     * closed.
     */
    private fun Dialog.hideSoftInput() = closeKeyboard(currentFocus ?: window?.decorView)

    /**
     * Closes the keyboard for this particular view, as the price dialogs do before dismissing.
     */
    private fun View.hideSoftInput() = closeKeyboard(this)

    /**
     * dialog 添加 lifecycleObserver，dismiss 时移除
     */
    private fun addLifecycleObserver(dialog: CustomDialog) {
        dialog.addObserver()
        // A Dialog holds one dismiss listener, so a caller that sets another one afterwards
        // replaces this one and the observer is no longer removed on dismiss.
        dialog.setOnDismissListener {
            removeLifecycleObserver(dialog)
        }
    }

    /**
     * Internal so that dismiss listeners outside this object can undo addObserver.
     */
    internal fun removeLifecycleObserver(dialog: CustomDialog) {
        dialog.removeObserver()
    }

}

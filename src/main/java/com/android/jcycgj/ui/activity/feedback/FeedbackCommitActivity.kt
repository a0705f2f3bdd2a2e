/*
 * Collects feedback text, an optional phone number and up to three images, then posts them to the
 * feedback endpoint. The adapter list holds uploaded images (type 1) followed by one add
 * placeholder (type 2) until three images exist, when the placeholder is dropped; the delete
 * handler, the upload callback and commitFeedback all depend on that layout. Images come from the
 * base class's camera or gallery choosers, reach onImagePathReceived as a path, and are uploaded
 * before being inserted. A successful post returns RESULT_OK and closes the screen.
 */
package com.android.jcycgj.ui.activity.feedback

import android.app.Activity
import android.os.Build

import androidx.recyclerview.widget.LinearLayoutManager

import com.android.jcycgj.R
import com.android.jcycgj.bean.FeedImageBean
import com.android.jcycgj.net.JCNoTCallBack
import com.android.jcycgj.ui.adapter.FeedImagesAdapter
import com.android.jcycgj.ui.base.BaseImageChooseActivity
import com.android.jcycgj.util.Api
import com.android.jcycgj.util.AppUtils
import com.android.jcycgj.util.DialogUtils
import com.android.jcycgj.util.RegUtils
import com.android.jcycgj.util.trigger.annotation.ActionEnter
import com.jakewharton.rxbinding3.widget.textChanges
import com.obvavo.watermelon.request.PostRequest
import com.obvavo.watermelon.util.getSystemVersion
import com.obvavo.watermelon.util.any2Json
import com.obvavo.watermelon.util.showToast

import io.reactivex.rxkotlin.addTo

import kotlinx.android.synthetic.main.activity_commit_feedback.*

/**
 *Desc：意见反馈提交界面
 */
class FeedbackCommitActivity : BaseImageChooseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_commit_feedback
    }

    // Declared lateinit, so initData and initEvent throw if they run before init assigns it.
    lateinit var mAdapter: FeedImagesAdapter

    override fun init() {
        super.init()
        mAdapter = FeedImagesAdapter(this, arrayListOf())
        rvImages.layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false)
        rvImages.adapter = mAdapter
    }

    override fun initData() {
        // Type 2 is the "add image" placeholder item
        mAdapter.setList(arrayListOf(FeedImageBean(2)))
    }

    override fun initEvent() {
        // Checks run in order: empty text, then under 10 characters, then the phone format only if
        // a phone was typed. For example, 9 characters shows the length toast and nothing is sent.
        tv_commit.viewThrottleClicks {
            if (!etFeed.text.isNullOrEmpty()) {
                if (etFeed.text.length < 10) {
                    mActivity.showToast("反馈内容请填写10个字符以上!")
                    return@viewThrottleClicks
                }
                if (etFeedPhone.text.isNullOrEmpty()) {
                    commitFeedback(etFeed.text.toString())
                } else {
                    if (RegUtils.isPhone(etFeedPhone.text.toString())) {
                        commitFeedback(etFeed.text.toString())
                    } else {
                        mActivity.showToast("请填写正确格式的手机号!")
                    }
                }
            } else {
                mActivity.showToast("请填写反馈内容!")
            }
        }
        mAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.clFeedImageAdd -> {
                    DialogUtils.showPictureChooseDialog(mActivity, object : DialogUtils.OnPicChooseListener {
                        override fun onTakePhoto() {
                            // Both choosers pass request code 1, but onImagePathReceived ignores
                            // the code.
                            takePicFromCamera(1)
                        }

                        override fun onTakePic() {
                            selectPicFromLocal(1)
                        }
                    })
                }

                R.id.ivImageDelete -> {
                    mAdapter.removeAt(position)
                    // A trailing image means the list was full, so the add placeholder must come back
                    val itemCount = if (mAdapter.getItem(mAdapter.data.size - 1)?.type == 1) {
                        // For example, deleting from [img, img, img] leaves [img, img]; the
                        // placeholder is appended and the counter shows 2/3.
                        mAdapter.addData(FeedImageBean(2))
                        2
                    } else {
                        // For example, deleting from [img, img, placeholder] leaves [img,
                        // placeholder]; size 2 minus the placeholder shows 1/3.
                        mAdapter.data.size - 1
                    }
                    tvImageCount.text = "$itemCount/3"
                }

                else -> {
                }
            }
        }
        // The counter is refreshed on every text change. The subscription is registered in
        // compositeDisposable through addTo.
        etFeed.textChanges().subscribe {
            tvTextCount.text = "${it.length}/200"
        }.addTo(compositeDisposable)
    }

    private fun commitFeedback(content: String) {
        val request = PostRequest()
            .setUrl(Api.saveFeedback)
        // A size above 1 means at least one image, because the placeholder alone gives size 1. The
        // imageUrl values are sent as a JSON array, and null entries are kept.
        if (mAdapter.data.size > 1) {
            val imgList = arrayListOf<String?>()
            // Without a trailing add placeholder every item is an image
            if (mAdapter.data[mAdapter.data.size - 1].type == 1) {
                for (index in 0 until mAdapter.data.size) {
                    imgList.add(mAdapter.data[index].imageUrl)
                }
            } else {
                for (index in 0 until mAdapter.data.size - 1) {
                    imgList.add(mAdapter.data[index].imageUrl)
                }
            }
            request.addParameter("images", imgList.any2Json())
        }
        // The phone was already format-checked in the click handler, so here it is only included
        // when present.
        if (etFeedPhone.text.isNotEmpty()) {
            request.addParameter("contact_phone", etFeedPhone.text.toString())
        }
        // Device brand, model, app version and system version are always sent.
        request.addParameter("brand", Build.BRAND)
            .addParameter("model", Build.MODEL)
            .addParameter("app_version", AppUtils.getAppVersionName())
            .addParameter("system_version", getSystemVersion())
        request.addParameter("feedback_content", content)
            .setLoading(mLoadDialog)
            .request(object : JCNoTCallBack() {
                override fun onNext() {
                    doFeedBackSuccessAction()
                }

                override fun onError(code: String, msg: String) {
                    mActivity.showToast(msg)
                }

            })
    }

    @ActionEnter
    fun doFeedBackSuccessAction() {
        mActivity.showToast("意见反馈提交成功!")
        // The result is set before finish so the caller receives RESULT_OK.
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onImagePathReceived(path: String, requestCode: Int) {
        uploadImage(path, { _, file ->
            // The third image replaces the add placeholder
            val itemCount = if (mAdapter.data.size == 3) {
                mAdapter.removeAt(2)
                3
            } else {
                // For example, with only the placeholder the size is 1, so the count is 1 and the
                // image is inserted at index 0.
                mAdapter.data.size
            }
            // The new image goes in just before the placeholder, keeping it at the end; once the
            // placeholder is removed the image goes at the end.
            mAdapter.addData(if (itemCount == 3) mAdapter.data.size else mAdapter.data.size - 1, FeedImageBean(1, file))
            tvImageCount.text = "$itemCount/3"
        })
    }
}

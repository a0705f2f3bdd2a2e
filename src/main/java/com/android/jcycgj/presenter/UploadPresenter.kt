/*
 * Uploads one image file, given by path, as the "image" parameter of a POST with the supplied
 * dialog passed to setLoading. It hands back only the returned url string, or the error message,
 * through UploadImageCallback.
 */
package com.android.jcycgj.presenter

import android.app.Dialog
import android.util.Log

import com.android.jcycgj.bean.ImageUrl
import com.android.jcycgj.net.JCCallBack
import com.android.jcycgj.util.Api
import com.obvavo.watermelon.request.PostRequest

import java.io.File

/**
 *@Description:上传文件模块
 */
class UploadPresenter {

    /**
     * @param path 图片路径
     * @param loadingDialog 等待加载dialog
     * @param uploadImageCallback 将返回的图片url值带给调用者
     */
    fun uploadImage(path : String, loadingDialog: Dialog, uploadImageCallback: UploadImageCallback){
        // Creating the File does not check that it exists. The log line records whether it does,
        // but the request is sent either way.
        val file = File(path)
        Log.e("image", "image exit==${file.exists()}")
        PostRequest().setUrl(Api.uploadImage)
            .addParameter("image", file)
            .setLoading(loadingDialog)
            .request(object : JCCallBack<ImageUrl>() {
                override fun onError(code: String, msg: String) {
                    uploadImageCallback.onError(msg)
                }

                // Only the url field of the ImageUrl response is passed to the caller.
                override fun onNext(t : ImageUrl) {
                    uploadImageCallback.onSuccess(t.url)
                }
            })
    }


    interface UploadImageCallback{
        fun onSuccess(url: String)
        fun onError(msg : String)
    }
}

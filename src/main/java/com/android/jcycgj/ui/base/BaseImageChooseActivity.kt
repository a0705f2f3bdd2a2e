/*
 * Lets a screen get one image path from the camera or the gallery, then upload a path and get back
 * a URL. takePicFromCamera and selectPicFromLocal first pass through requestWritePermission, then
 * open the picker with the caller's requestCode. The result comes back through onActivityResult,
 * which hands a single path to the subclass's onImagePathReceived. The picker helper and the
 * upload presenter are built in init, so these calls only do something after init has run.
 */
package com.android.jcycgj.ui.base

import android.Manifest
import android.app.Activity
import android.content.Intent
import com.android.jcycgj.R
import com.android.jcycgj.presenter.UploadPresenter
import com.android.jcycgj.util.PictureChooseUtils
import com.luck.picture.lib.tools.PictureFileUtils
import com.obvavo.watermelon.rx.PermissionModule
import com.obvavo.watermelon.util.showToast

abstract class BaseImageChooseActivity : BaseActivity() {

    /**
     * Stays null until init runs; before then the safe calls skip opening the picker and reading
     * paths without any error.
     */
    private var mPictureChooseUtils: PictureChooseUtils? = null
    private var mUploadPresenter: UploadPresenter? = null

    override fun init() {
        super.init()
        mPictureChooseUtils = PictureChooseUtils()
        mUploadPresenter = UploadPresenter()
    }

    /**
     * Receives the same requestCode that was passed to takePicFromCamera or selectPicFromLocal, so
     * a subclass can tell which request produced the image.
     */
    abstract fun onImagePathReceived(path: String, requestCode: Int)

    fun takePicFromCamera(requestCode: Int) {
        requestWritePermission {
            // 0: take a photo with the camera
            mPictureChooseUtils?.open(0, mActivity as Activity, requestCode)
        }
    }

    fun selectPicFromLocal(requestCode: Int) {
        requestWritePermission {
            // 1: pick a picture from the gallery
            mPictureChooseUtils?.open(1, mActivity as Activity, requestCode)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Null data (for example a cancelled picker) gives a null list instead of calling the
        // helper.
        val list: List<String>? = data?.let { mPictureChooseUtils?.getSelectedPicturePathList(it) }
        // Results with zero paths or more than one path are dropped without calling the subclass.
        if (list != null && list.size == 1) {
            onImagePathReceived(list[0], requestCode)
        }
        // Runs for every result, including ones where nothing was delivered.
        PictureFileUtils.deleteCacheDirFile(mActivity)
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The action runs only when the permission is granted; a denial only shows a toast and never
     * calls onGranted.
     */
    private fun requestWritePermission(onGranted: () -> Unit) {
        requestPermission(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), object : BaseActivity.PermissionCallback {
            override fun onGrant(grantList: List<PermissionModule>) {
                onGranted()
            }

            override fun onDeny(denyList: List<PermissionModule>) {
                // Only the first denied entry is checked, and only when it is the write-storage
                // permission.
                if (denyList.isNotEmpty() && denyList[0].name == Manifest.permission.WRITE_EXTERNAL_STORAGE) {
                    // The rationale flag on the denied entry decides which of the two hint strings
                    // is shown.
                    if (!denyList[0].shouldShowRequestPermissionRationale) {
                        showToast(mActivity, getString(R.string.choose_picture_permission_suggestion))
                    } else {
                        showToast(mActivity, getString(R.string.choose_picture_permission_dont_alert_suggestion))
                    }
                }
            }
        })
    }

    /**
     * On success the callback gets both the local path and the returned URL; on error only a toast
     * with the message is shown, and onSuccess is not called.
     */
    fun uploadImage(path: String, onSuccess: (path: String, url: String) -> Unit) {
        mUploadPresenter?.uploadImage(path, mLoadDialog, object : UploadPresenter.UploadImageCallback {
            override fun onSuccess(url: String) {
                onSuccess.invoke(path, url)
            }

            override fun onError(msg: String) {
                showToast(mActivity, msg)
            }
        })
    }
}

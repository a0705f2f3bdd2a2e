/*
 * Launches the PictureSelector image picker from an Activity or a Fragment, either straight to the
 * camera or to the gallery, and reads the chosen file paths back from the result Intent. Both open
 * overloads follow the same steps. They build a selector for their host, pick the source with
 * selectOneType, apply the shared single-image settings in configPictureSelectionModel and start
 * the picker with the caller's request code. The caller later passes the Intent from its result
 * callback to getSelectedPicturePathList.
 */
package com.android.jcycgj.util

import android.app.Activity
import android.content.Intent

import androidx.fragment.app.Fragment

import com.luck.picture.lib.PictureSelectionModel
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType

/**
 * <pre>
 *     desc   : 图片选择工具类
 * <pre/>
 */
class PictureChooseUtils {

    companion object {

        /**
         * These are the values for the type argument of open.
         */
        const val FROM_CAMERA = 0                             //拍照
        const val FROM_GALLERY = 1                            //相册
        /**
         * Passed to minimumCompressSize; 1024 * 1024 * 2 = 2097152.
         */
        const val DEFAULT_PICTURE_COMPRESS_SIZE = 1024 * 1024 * 2

        const val MAX_PICTURE_SELECT_NUMBER = 1
    }

    /**
     * @param type  拍照/相册
     */
    fun open(type: Int, activity: Activity, requestCode: Int) {
        val pictureSelector = PictureSelector.create(activity)
        configPictureSelectionModel(
            selectOneType(
                type,
                pictureSelector
            )
        ).forResult(requestCode)
    }

    /**
     * @param type  拍照/相册
     */
    fun open(type: Int, fragment: Fragment, requestCode: Int) {
        val pictureSelector = PictureSelector.create(fragment)
        configPictureSelectionModel(
            selectOneType(
                type,
                pictureSelector
            )
        ).forResult(requestCode)
    }

    /**
     * 判断是从拍照还是从相册
     * @param type
     * @param pictureSelector
     * @return
     */
    private fun selectOneType(type: Int, pictureSelector: PictureSelector): PictureSelectionModel {
        // Only FROM_CAMERA selects the camera; every other value, not just FROM_GALLERY, opens the
        // gallery, and both sources are limited to images.
        return if (type == FROM_CAMERA) {
            //拍照
            pictureSelector.openCamera(PictureMimeType.ofImage())
        } else {
            //相册
            pictureSelector.openGallery(PictureMimeType.ofImage())
        }
    }

    /**
     * 配置图片相关属性
     * @param pictureSelectionModel
     */
    private fun configPictureSelectionModel(pictureSelectionModel: PictureSelectionModel): PictureSelectionModel {
        // with returns its last expression, so the result of minimumCompressSize is what open
        // calls forResult on.
        return with(pictureSelectionModel) {
            maxSelectNum(MAX_PICTURE_SELECT_NUMBER)
            selectionMode(1) //单选
            enableCrop(false)
            showCropGrid(true)
            hideBottomControls(false)
            freeStyleCropEnabled(true)
            showCropFrame(true)
            rotateEnabled(true)
            scaleEnabled(true)
            isDragFrame(true)
            compress(true)
            minimumCompressSize(DEFAULT_PICTURE_COMPRESS_SIZE)
        }
    }

    /**
     * 获取选择的图片地址集合
     */
    fun getSelectedPicturePathList(data: Intent): List<String> {
        // An empty selection returns a new empty list, never null.
        val localMediaList = PictureSelector.obtainMultipleResult(data)
        return if (localMediaList.isNotEmpty()) {
            ArrayList<String>().apply {
                // Each item gives compressPath when compressed, otherwise cutPath when cropped,
                // else the original path; the list keeps the selection order.
                localMediaList.map {
                    add(if (it.isCompressed) it.compressPath else if (it.isCut) it.cutPath else it.path)
                }
            }
        } else {
            arrayListOf<String>()
        }
    }
}

/*
 * Relays a JCNoTCallBack result to EditFavoriteFolderCallback: success with no data, or error with
 * only the message.
 */
package com.android.jcycgj.presenter

import com.android.jcycgj.net.JCNoTCallBack

class UnStarFromTobaccoFavoriteFolderCallBack(private val callback: FavoriteFolderPresenter.EditFavoriteFolderCallback) : JCNoTCallBack() {
    override fun onNext() {
        callback.onSuccess()
    }

    override fun onError(code: String, msg: String) {
        callback.onError(msg)
    }
}

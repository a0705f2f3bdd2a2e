/*
 * Relays the AddToFavoriteCallBack result string to AddToFavoriteFolderCallback unchanged; on
 * error only the message is passed on, not the code.
 */
package com.android.jcycgj.presenter

import com.android.jcycgj.net.AddToFavoriteCallBack

class AddToGoodsFavoriteFolderCallBack(private val callback: FavoriteFolderPresenter.AddToFavoriteFolderCallback) : AddToFavoriteCallBack() {
    override fun onNext(t: String) {
        callback.onSuccess(t)
    }

    override fun onError(code: String, msg: String) {
        callback.onError(msg)
    }
}

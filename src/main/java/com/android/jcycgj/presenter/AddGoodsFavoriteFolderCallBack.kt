/*
 * Adapts a JCCallBack carrying the created goods folder to AddFavoriteFolderCallback, passing on
 * only its id, or only the error message.
 */
package com.android.jcycgj.presenter

import com.android.jcycgj.bean.FavoriteFolder
import com.android.jcycgj.net.JCCallBack

class AddGoodsFavoriteFolderCallBack(private val callback: FavoriteFolderPresenter.AddFavoriteFolderCallback) : JCCallBack<FavoriteFolder>() {
    override fun onNext(t: FavoriteFolder) {
        callback.onSuccess(t.id)
    }

    override fun onError(code: String, msg: String) {
        callback.onError(msg)
    }

}

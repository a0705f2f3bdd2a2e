/*
 * Unwraps the paged response from JCPageListCallBack and passes only its list of FavoriteFolder to
 * GetFavoriteFolderListCallback. On error only the message reaches the caller.
 */
package com.android.jcycgj.presenter

import com.android.jcycgj.bean.BasePageListBean
import com.android.jcycgj.bean.FavoriteFolder
import com.android.jcycgj.net.JCPageListCallBack

class GetGoodsFavoriteFolderListCallBack(private val callback: FavoriteFolderPresenter.GetFavoriteFolderListCallback) : JCPageListCallBack<FavoriteFolder>() {
    override fun onNext(t: BasePageListBean<FavoriteFolder>) {
        callback.onSuccess(t.list)
    }

    override fun onError(code: String, msg: String) {
        callback.onError(msg)
    }
}

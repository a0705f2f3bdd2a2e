/*
 * Sends favorite-folder requests for two catalogues, tobacco and goods, and routes each reply to a
 * callback interface supplied by the caller. The methods that take a type check isTobacco and
 * forward the same arguments to a tobacco or a goods variant. Each variant builds a GetRequest or
 * PostRequest for one Api endpoint and attaches the optional loading Dialog. It then adds form
 * parameters and starts the request with a matching adapter class from this package, which turns
 * the network result into one of the interfaces below. The presenter keeps no fields, so no call
 * depends on an earlier one.
 */
package com.android.jcycgj.presenter

import android.app.Dialog

import com.android.jcycgj.bean.FavoriteFolder
import com.android.jcycgj.bean.FavoriteFolderSort
import com.android.jcycgj.util.Api
import com.obvavo.watermelon.request.GetRequest
import com.obvavo.watermelon.request.PostRequest
import com.obvavo.watermelon.util.any2Json

class FavoriteFolderPresenter {
    /**
     * The match is exact and case-sensitive, so only "tobacco" selects the tobacco endpoints.
     * Every other value, such as "Tobacco" or "goods", falls through to the goods endpoints.
     */
    fun isTobacco(type: String) = type == "tobacco"

    /**
     * Receives the list of folders. onError gets only the server message, because the adapters
     * drop the error code.
     */
    interface GetFavoriteFolderListCallback {
        fun onSuccess(data: List<FavoriteFolder>)
        fun onError(msg: String)
    }

    /**
     * onSuccess receives the id of the folder the server created, which the adapter reads from the
     * returned FavoriteFolder.
     */
    interface AddFavoriteFolderCallback {
        fun onSuccess(id: String)
        fun onError(msg: String)
    }

    /**
     * Used by edit, delete, sort and both unstar calls, none of which pass any data on success.
     */
    interface EditFavoriteFolderCallback {
        fun onSuccess()
        fun onError(msg: String)
    }

    /**
     * onSuccess receives the string the server returns for an add-to-folder call, unchanged.
     */
    interface AddToFavoriteFolderCallback {
        fun onSuccess(msg: String)
        fun onError(msg: String)
    }

    /**
     * Posts one goods id into a tobacco folder. The folder key is goods_favorite_folder_id here
     * too, the same as in the goods variant. The Dialog reaches setLoading only when it is not
     * null.
     */
    fun addToTobaccoFavoriteFolder(folderId: String, goodsId: String,loading: Dialog? = null, callback: AddToFavoriteFolderCallback) {
        PostRequest().setUrl(Api.addToTobaccoFavoriteFolder).apply {
            loading?.let {
                setLoading(it)
            }
        }.addParameter("goods_favorite_folder_id", folderId)
                .addParameter("goods_ids", goodsId)
                .request(AddToTobaccoFavoriteFolderCallBack(callback))
    }

    /**
     * Sends the same two parameters as addToTobaccoFavoriteFolder. It reports through
     * EditFavoriteFolderCallback, so success carries no data.
     */
    fun unStarFromTobaccoFavoriteFolder(folderId: String, goodsId: String,loading: Dialog? = null, callback: EditFavoriteFolderCallback) {
        PostRequest().setUrl(Api.unStarFromTobaccoFavoriteFolder).apply {
            loading?.let {
                setLoading(it)
            }
        }.addParameter("goods_favorite_folder_id", folderId)
                .addParameter("goods_ids", goodsId)
                .request(UnStarFromTobaccoFavoriteFolderCallBack(callback))
    }

    /**
     * Takes the same parameters as the tobacco variant; only the endpoint and the adapter class
     * differ.
     */
    fun addToGoodsFavoriteFolder(folderId: String, goodsId: String,loading: Dialog? = null, callback: AddToFavoriteFolderCallback) {
        PostRequest().setUrl(Api.addToGoodsFavoriteFolder).apply {
            loading?.let {
                setLoading(it)
            }
        }.addParameter("goods_favorite_folder_id", folderId)
                .addParameter("goods_ids", goodsId)
                .request(AddToGoodsFavoriteFolderCallBack(callback))
    }

    /**
     * goodsId is sent as goods_ids exactly as the caller passes it.
     */
    fun unStarFromGoodsFavoriteFolder(folderId: String, goodsId: String, loading: Dialog? = null, callback: EditFavoriteFolderCallback) {
        PostRequest().setUrl(Api.unStarFromGoodsFavoriteFolder).apply {
            loading?.let {
                setLoading(it)
            }
        }.addParameter("goods_favorite_folder_id", folderId)
                .addParameter("goods_ids", goodsId)
                .request(UnStarFromGoodsFavoriteFolderCallBack(callback))
    }

    /**
     * loading has no default here, so callers must pass a Dialog or null explicitly.
     */
    fun getFavoriteFolder(type: String, loading: Dialog?, callback: GetFavoriteFolderListCallback) {
        if (isTobacco(type)) {
            getTobaccoFavoriteFolderList(loading, callback)
        } else {
            getGoodsFavoriteFolderList(loading, callback)
        }
    }

    /**
     * For example, type "tobacco" with name "A" posts name=A to Api.addTobaccoFavoriteDir, while
     * any other type posts it to Api.addGoodsFavoriteFolder.
     */
    fun addFavoriteFolder(type: String, name: String, loading: Dialog? = null, callback: AddFavoriteFolderCallback) {
        if (isTobacco(type)) {
            addTobaccoFavoriteFolder(name, loading, callback)
        } else {
            addGoodsFavoriteFolder(name, loading, callback)
        }
    }

    /**
     * id selects the folder to rename. Both branches send id and name.
     */
    fun editFavoriteFolder(type: String, id: String, name: String, loading: Dialog? = null, callback: EditFavoriteFolderCallback) {
        if (isTobacco(type)) {
            editTobaccoFavoriteFolder(id, name, loading, callback)
        } else {
            editGoodsFavoriteFolder(id, name, loading, callback)
        }
    }

    /**
     * Both branches send only the folder id, and success carries no data.
     */
    fun deleteFavoriteFolder(type: String, id: String, loading: Dialog? = null, callback: EditFavoriteFolderCallback) {
        if (isTobacco(type)) {
            deleteTobaccoFavoriteFolder(id, loading, callback)
        } else {
            deleteGoodsFavoriteFolder(id, loading, callback)
        }
    }

    /**
     * sortList is the wanted display order. Each variant turns the positions into descending sort
     * numbers.
     */
    fun sortFavoriteFolder(type: String, sortList: List<FavoriteFolder>, loading: Dialog? = null, callback: EditFavoriteFolderCallback) {
        if (isTobacco(type)) {
            sortTobaccoFavoriteFolder(sortList, loading, callback)
        } else {
            sortGoodsFavoriteFolder(sortList, loading, callback)
        }
    }

    /**
     * A GET request with no parameters added here. The adapter unwraps the paged response to its
     * list.
     */
    fun getTobaccoFavoriteFolderList(loading: Dialog?, callback: GetFavoriteFolderListCallback) {
        GetRequest().apply {
            loading?.let {
                setLoading(it)
            }
        }.setUrl(Api.getTobaccoFavoriteDirList).request(
                GetTobaccoFavoriteFolderListCallBack(callback)
        )
    }

    fun getGoodsFavoriteFolderList(loading: Dialog?, callback: GetFavoriteFolderListCallback) {
        GetRequest().apply {
            loading?.let {
                setLoading(it)
            }
        }.setUrl(Api.getGoodsFavoriteFolderDirList).request(
                GetGoodsFavoriteFolderListCallBack(callback)
        )
    }

    /**
     * The created folder's id comes back through AddTobaccoFavoriteFolderCallBack, which reads it
     * from the returned FavoriteFolder.
     */
    fun addTobaccoFavoriteFolder(name: String, loading: Dialog? = null, callback: AddFavoriteFolderCallback) {
        PostRequest().apply {
            loading?.let {
                setLoading(it)
            }
        }.setUrl(Api.addTobaccoFavoriteDir)
                .addParameter("name", name)
                .request(
                        AddTobaccoFavoriteFolderCallBack(callback)
                )
    }

    fun addGoodsFavoriteFolder(name: String, loading: Dialog? = null, callback: AddFavoriteFolderCallback) {
        PostRequest().apply {
            loading?.let {
                setLoading(it)
            }
        }.setUrl(Api.addGoodsFavoriteFolder)
                .addParameter("name", name)
                .request(
                        AddGoodsFavoriteFolderCallBack(callback)
                )
    }


    /**
     * Renames a tobacco folder. Success carries no data, only a call to onSuccess.
     */
    fun editTobaccoFavoriteFolder(id: String, name: String, loading: Dialog? = null, callback: EditFavoriteFolderCallback) {
        PostRequest().apply {
            loading?.let {
                setLoading(it)
            }
        }.setUrl(Api.editTobaccoFavoriteDir)
                .addParameter("id", id)
                .addParameter("name", name)
                .request(
                        EditTobaccoFavoriteFolderCallBack(callback)
                )
    }

    fun editGoodsFavoriteFolder(id: String, name: String, loading: Dialog? = null, callback: EditFavoriteFolderCallback) {
        PostRequest().apply {
            loading?.let {
                setLoading(it)
            }
        }.setUrl(Api.editGoodsFavoriteFolder)
                .addParameter("id", id)
                .addParameter("name", name)
                .request(
                        EditGoodsFavoriteFolderCallBack(callback)
                )
    }

    /**
     * Sends only the folder id, and success carries no data.
     */
    fun deleteTobaccoFavoriteFolder(id: String, loading: Dialog? = null, callback: EditFavoriteFolderCallback) {
        PostRequest().apply {
            loading?.let {
                setLoading(it)
            }
        }.setUrl(Api.deleteTobaccoFavoriteFolder)
                .addParameter("id", id)

                .request(
                        DeleteTobaccoFavoriteFolderCallBack(callback)
                )
    }

    fun deleteGoodsFavoriteFolder(id: String, loading: Dialog? = null, callback: EditFavoriteFolderCallback) {
        PostRequest().apply {
            loading?.let {
                setLoading(it)
            }
        }.setUrl(Api.deleteGoodsFavoriteFolder)
                .addParameter("id", id)

                .request(
                        DeleteGoodsFavoriteFolderCallBack(callback)
                )
    }

    fun sortTobaccoFavoriteFolder(sortList: List<FavoriteFolder>, loading: Dialog?, callback: EditFavoriteFolderCallback) {
        // The first folder in the list gets the highest sort value
        val list = arrayListOf<FavoriteFolderSort>().apply {
            // For example, folders [A, B, C] get sort values A=2, B=1 and C=0, so the last folder
            // is always 0. An empty list adds nothing, yet the request is still posted.
            for (i in sortList.indices) {
                add(FavoriteFolderSort().apply {
                    id = sortList[i].id
                    sort = sortList.size - 1 - i
                })
            }
        }
        // any2Json serializes the whole list into the single sort_json parameter, so every
        // folder's new position goes out in one request.
        PostRequest().apply {
            loading?.let {
                setLoading(it)
            }
        }.setUrl(Api.sortTobaccoFavoriteFolder)
                .addParameter("sort_json", any2Json(list))
                .request(
                        SortTobaccoFavoriteFolderCallBack(callback)
                )
    }

    /**
     * Numbers the folders the same way as sortTobaccoFavoriteFolder, for example [A, B] gives A=1
     * and B=0, but posts to the goods endpoint.
     */
    fun sortGoodsFavoriteFolder(sortList: List<FavoriteFolder>, loading: Dialog?, callback: EditFavoriteFolderCallback) {
        // The first folder in the list gets the highest sort value
        val list = arrayListOf<FavoriteFolderSort>().apply {
            for (i in sortList.indices) {
                add(FavoriteFolderSort().apply {
                    id = sortList[i].id
                    sort = sortList.size - 1 - i
                })
            }
        }
        PostRequest().apply {
            loading?.let {
                setLoading(it)
            }
        }.setUrl(Api.sortGoodsFavoriteFolder)
                .addParameter("sort_json", any2Json(list))
                .request(
                        SortGoodsFavoriteFolderCallBack(callback)
                )
    }
}

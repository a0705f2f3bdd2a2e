/*
 * Wraps the search-history endpoints: it fetches a limited list of past keywords for a menu code,
 * saves a keyword, clears every entry for a code, and deletes one entry by id. Each method builds
 * a GetRequest or PostRequest, adds its parameters as strings, and adapts the request callback to
 * one of the small interfaces declared at the bottom. On error only the message is passed on and
 * the code is dropped. The class holds no state, so its methods can be called in any order, and
 * results arrive only through the callbacks.
 */
package com.android.jcycgj.presenter

import android.app.Dialog

import com.android.jcycgj.bean.SearcHistoryListBean
import com.android.jcycgj.net.JCCallBack
import com.android.jcycgj.net.JCListCallBack
import com.android.jcycgj.net.JCNoTCallBack
import com.android.jcycgj.util.Api
import com.obvavo.watermelon.request.GetRequest
import com.obvavo.watermelon.request.PostRequest

/**
 *@Description:搜索历史记录模块
 */
class SearchHistoryPresenter {

    /**
     * pageSize is sent as the "limit" parameter in text form, so 10 goes out as "10" next to the
     * menu code.
     */
    fun searchHistoryRecorded(menuCode: String, pageSize : Int, callback: GetSearchHistoryListCallback){
        GetRequest().setUrl(Api.getSearchHistoryList)
            .addParameter("code", menuCode).addParameter("limit", pageSize.toString())
            .request(object :JCListCallBack<SearcHistoryListBean.SearcHistoryListBeanItem>() {
                override fun onError(code: String, msg: String) {
                    callback.onError(msg)
                }

                override fun onNext(t: List<SearcHistoryListBean.SearcHistoryListBeanItem>) {
                    // toMutableList makes a new mutable copy, because
                    // GetSearchHistoryListCallback.onSuccess takes a MutableList rather than the
                    // List that was received.
                    callback.onSuccess(t.toMutableList())
                }
            })
    }

    fun addSearchHistoryRecorded(menuCode: String,
                                 keywords : String, addSearchHistoryCallback: AddSearchHistoryCallback){
        PostRequest().setUrl(Api.searchHistorySave)
            .addParameter("code", menuCode)
            .addParameter("keywords", keywords)
            .request(object :JCCallBack<String>(){
                // The String body of the save response is ignored, and the caller only learns that
                // the save succeeded.
                override fun onNext(t: String) {
                    addSearchHistoryCallback.onSuccess()
                }
                override fun onError(code: String, msg: String) {
                    addSearchHistoryCallback.onError(msg)
                }
            })
    }

    fun clearSearchHistoryRecordList(menuCode: String, loadingDialog: Dialog?,
                                     deleteAllSearchHistoryCallback: DeleteAllSearchHistoryCallback){
        PostRequest().setUrl(Api.deleteAllSearchHistory)
            .apply {
                // setLoading is called only when a dialog is given, so passing null sends the
                // request without one.
                loadingDialog?.run {
                    setLoading(loadingDialog)
                }
            }
            .addParameter("code", menuCode)
            .request(object : JCNoTCallBack() {
                override fun onNext() {
                    deleteAllSearchHistoryCallback.onSuccess()
                }

                override fun onError(code: String, msg: String) {
                    deleteAllSearchHistoryCallback.onError(msg)
                }
            })

    }


    /**
     * Uses the same DeleteAllSearchHistoryCallback type as clearing, so one implementation can
     * handle both single and full deletes.
     */
    fun deleteSearchHistoryRecord(id : Int, loadingDialog: Dialog?, deleteAllSearchHistoryCallback: DeleteAllSearchHistoryCallback){
        PostRequest().setUrl(Api.deleteSearchHistory)
            .addParameter("id", id.toString())
            .apply {
                loadingDialog?.run {
                    setLoading(loadingDialog)
                }
            }.request(object :JCNoTCallBack() {
                override fun onNext() {
                    deleteAllSearchHistoryCallback.onSuccess()
                }

                override fun onError(code: String, msg: String) {
                    deleteAllSearchHistoryCallback.onError(msg)
                }
            })


    }



    /**  -------------------------------INTERFACE ---------------------------------------- */

    interface GetSearchHistoryListCallback{
        fun onSuccess(data : MutableList<SearcHistoryListBean.SearcHistoryListBeanItem>)
        fun onError(msg: String)
    }

    interface AddSearchHistoryCallback{
        fun onSuccess()
        fun onError(msg: String)
    }

    /**
     * Serves both clearSearchHistoryRecordList and deleteSearchHistoryRecord.
     */
    interface DeleteAllSearchHistoryCallback{
        fun onSuccess()
        fun onError(msg: String)
    }
}

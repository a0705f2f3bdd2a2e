/*
 * Shows the user's favorite folders, either for tobacco or for goods depending on the "from"
 * intent extra, and lets the user add, rename, delete and reorder them. The inherited list
 * activity loads the list: it takes the layout, title, URL and adapter from this class and calls
 * performRequest, which passes the response straight on to its callback. Every change goes through
 * FavoriteFolderPresenter together with the `from` value. Each successful change sets RESULT_OK so
 * the calling screen knows the folders changed.
 */
package com.android.jcycgj.ui.activity.favorite

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.android.jcycgj.R
import com.android.jcycgj.bean.BasePageListBean
import com.android.jcycgj.bean.FavoriteFolder
import com.android.jcycgj.net.JCPageListCallBack
import com.android.jcycgj.presenter.FavoriteFolderPresenter
import com.android.jcycgj.ui.adapter.DragAndSwipeAdapter
import com.android.jcycgj.ui.adapter.FavoriteFolderListAdapter
import com.android.jcycgj.ui.base.FavoriteFolderManageBaseListActivity
import com.android.jcycgj.util.Api
import com.android.jcycgj.util.DialogUtils
import com.android.jcycgj.util.callback.OnDialogListener
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.mcxtzhang.swipemenulib.SwipeMenuLayout
import com.obvavo.watermelon.request.GetRequest
import com.obvavo.watermelon.util.Log
import com.obvavo.watermelon.util.showToast
import kotlinx.android.synthetic.main.activity_favorite_folder_list.*

class FavoriteFolderManageListActivity :
        FavoriteFolderManageBaseListActivity<FavoriteFolder, FavoriteFolderListAdapter.FavoriteFolderViewHolder>() {


    // Assigned only in getDragAndSwipeAdapte. Both init and initEvent read it, so the base class
    // must call that method before either of them, or the lateinit access throws.
    private lateinit var mAdapter: FavoriteFolderListAdapter
    private var mFavoriteFolderPresenter: FavoriteFolderPresenter? = null
    // Adapter position where the current drag started. onItemDragEnd compares it with the end
    // position to decide whether to send a sort request.
    private var sortStartPosition = 0
    override fun init() {
        super.init()
        val bundle = intent
        if (bundle != null) {

            // A missing "from" extra throws NullPointerException, so the screen cannot run without
            // a source type. A null intent skips this check and leaves `from` empty, which getUrl
            // treats as goods.
            bundle.getStringExtra("from").also {
                if (it != null) {
                    from = it
                } else {
                    throw  NullPointerException()
                }
            }
        }
        // Swiping exposes the delete button. Dragging is what reorders the folders.
        mAdapter.draggableModule.isSwipeEnabled = true
        //打开拖拽排序
        mAdapter.draggableModule.isDragEnabled = true
        //拖拽方向限定为 UP | DOWN
        mAdapter.draggableModule.itemTouchHelperCallback.setDragMoveFlags(0X00000003)
        mFavoriteFolderPresenter = FavoriteFolderPresenter()
    }

    // Declared below init but set inside it. It is passed with every presenter call so the server
    // knows which folder set to change.
    private var from = ""

    override fun getTitleText(): String {
        return getString(R.string.folder_manage)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_favorite_folder_list
    }

    override fun getUrl(): String {
        // Only the exact value "tobacco" picks the tobacco list. "goods", an empty string or any
        // other value falls through to the goods folder list.
        return if (from == "tobacco") {
            Api.getTobaccoFavoriteDirList
        } else {
            Api.getGoodsFavoriteFolderDirList
        }
    }

    // Paging is turned off, so the whole folder list is expected in one response.
    override fun enablePage(): Boolean {
        return false
    }

    override fun getDragAndSwipeAdapte(): DragAndSwipeAdapter<FavoriteFolder, FavoriteFolderListAdapter.FavoriteFolderViewHolder> {
        // A new empty adapter is created and also kept in mAdapter. The base class fills it once
        // the request returns.
        var utils = FavoriteFolderListAdapter(mutableListOf())
        mAdapter = utils
        return utils
    }

    override fun performRequest(request: GetRequest, callback: FavoriteFolderManageBaseListActivity.GetListCallback<FavoriteFolder>) {
        // Passes success and error results to the base callback without changing them.
        request.request(object : JCPageListCallBack<FavoriteFolder>() {

            override fun onNext(t: BasePageListBean<FavoriteFolder>) {
                callback.onSuccess(t)
            }

            override fun onError(code: String, msg: String) {
                callback.onError(code, msg)
            }
        })
    }

    override fun initEvent() {
        super.initEvent()

        mAdapter?.draggableModule?.setOnItemDragListener(object : OnItemDragListener {
            override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder, pos: Int) {
                sortStartPosition = pos
            }

            override fun onItemDragMoving(
                source: RecyclerView.ViewHolder?,
                from: Int,
                target: RecyclerView.ViewHolder?,
                to: Int
            ) {
                Log.d("drag", "move from: ${source?.adapterPosition} to: ${target?.adapterPosition}")
            }

            override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder, pos: Int) {
                // A sort request is sent only if the row actually moved. A drag from 2 back to 2
                // sends nothing. The request carries the adapter's whole list in its new order,
                // not just the moved item.
                if (sortStartPosition != pos) {
                    mFavoriteFolderPresenter?.sortFavoriteFolder(from, mAdapter.data, mLoadDialog, object : FavoriteFolderPresenter.EditFavoriteFolderCallback {
                        override fun onSuccess() {
                            setResult(Activity.RESULT_OK)
                            showToast(mActivity, R.string.sort_success)
                        }

                        override fun onError(msg: String) {
                            // The rows are already moved on screen, so a failed sort reloads the
                            // list from the server to restore the order it still holds.
                            initList()
                            showToast(mActivity, msg)
                        }
                    })
                }
                Log.e("drag", "position==" + pos)
            }
        })

        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.clContent -> {
                    // The rename dialog opens pre-filled with the folder's current name. After a
                    // successful rename the list is reloaded from the server rather than patched
                    // in place.
                    DialogUtils.showEditFolderDialog(mActivity, getString(R.string.edit_build_name), mAdapter.data[position].name, object : DialogUtils.OnFolderNameEditListener {
                        override fun onConfirmed(name: String) {
                            mFavoriteFolderPresenter?.editFavoriteFolder(from, mAdapter.data[position].id, name, mLoadDialog, object : FavoriteFolderPresenter.EditFavoriteFolderCallback {
                                override fun onSuccess() {
                                    setResult(Activity.RESULT_OK)
                                    initList()
                                    showToast(mActivity, R.string.edit_success)
                                }

                                override fun onError(msg: String) {
                                    showToast(mActivity, msg)
                                }
                            })
                        }

                        override fun onCancel() {
                        }

                    })
                }
                R.id.ivDelete -> {
                    (view.parent as SwipeMenuLayout).smoothClose()
                    // A folder with a positive num must be confirmed before deletion. A folder
                    // with num 0 or less is deleted at once. Both paths use the position captured
                    // at click time.
                    if (mAdapter.data[position].num > 0) {
                        DialogUtils.createTwoBtnDialog(mActivity, getString(R.string.tips), getString(R.string.whather_to_delete_this_has_data_folder), object : OnDialogListener {
                            override fun onSure() {
                                mFavoriteFolderPresenter?.deleteFavoriteFolder(from, mAdapter.data[position].id, mLoadDialog, object : FavoriteFolderPresenter.EditFavoriteFolderCallback {
                                    override fun onSuccess() {
                                        setResult(Activity.RESULT_OK)
                                        showToast(mActivity, R.string.delete_success)
                                        // The row is removed locally, without a reload, using the
                                        // position from when the item was clicked.
                                        mAdapter.remove(position)
                                    }

                                    override fun onError(msg: String) {
                                        showToast(mActivity, msg)
                                    }
                                })
                            }

                            override fun onCancel() {
                            }

                        })
                    } else {
                        mFavoriteFolderPresenter?.deleteFavoriteFolder(from, mAdapter.data[position].id, mLoadDialog, object : FavoriteFolderPresenter.EditFavoriteFolderCallback {
                            override fun onSuccess() {
                                setResult(Activity.RESULT_OK)
                                showToast(mActivity, R.string.delete_success)
                                mAdapter.remove(position)
                            }

                            override fun onError(msg: String) {
                                showToast(mActivity, msg)
                            }
                        })
                    }
                }
            }
        }

        // The new-folder dialog starts with an empty name. The id returned by the server is
        // ignored, and the list is reloaded to show the new folder.
        viewThrottleClicks(llAddFolder) {
            DialogUtils.showEditFolderDialog(mActivity, getString(R.string.new_build_name), "", object : DialogUtils.OnFolderNameEditListener {
                override fun onConfirmed(name: String) {
                    mFavoriteFolderPresenter?.addFavoriteFolder(from, name, mLoadDialog, object : FavoriteFolderPresenter.AddFavoriteFolderCallback {
                        override fun onSuccess(id: String) {
                            setResult(Activity.RESULT_OK)
                            initList()
                            showToast(mActivity, R.string.add_success)
                        }

                        override fun onError(msg: String) {
                            showToast(mActivity, msg)
                        }
                    })
                }

                override fun onCancel() {
                }

            })
        }

    }


}

/*
 * Lists favourite folders by name, building on the drag-and-swipe base adapter. Clicks on a row's
 * content area and on its delete icon are sent to the adapter's child-click listener. The host
 * tells these two clicks apart by view id.
 */
package com.android.jcycgj.ui.adapter

import android.view.View
import android.widget.TextView
import com.android.jcycgj.R
import com.android.jcycgj.bean.FavoriteFolder
import com.android.jcycgj.ui.adapter.vh.BaseVH

/**
 * @description: 我的喜欢的文件夹列表的Adapter
 */
class FavoriteFolderListAdapter(
    data: MutableList<FavoriteFolder>
) : DragAndSwipeAdapter<FavoriteFolder, FavoriteFolderListAdapter.FavoriteFolderViewHolder>(
    R.layout.item_favorite_folder,
    data
) {

    init {
        // These ids must be registered before binding so the library attaches click handling to
        // both views in every row.
        addChildClickViewIds(R.id.clContent, R.id.ivDelete)
    }

    override fun convert(holder: FavoriteFolderViewHolder, item: FavoriteFolder) {
        // Does the same as the base convert, passing the item to the holder's setData.
        holder.setData(item)
    }

    inner class FavoriteFolderViewHolder(itemView: View) : BaseVH<FavoriteFolder>(itemView) {

        override fun setData(item: FavoriteFolder) {
            itemView.findViewById<TextView>(R.id.tvFolderName).text = item.name
        }
    }
}

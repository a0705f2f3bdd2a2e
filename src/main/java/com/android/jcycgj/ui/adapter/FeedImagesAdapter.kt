/*
 * Shows a grid of feed images mixed with an add button, picking the layout by each item's type.
 * Type 1 rows load the image URL with rounded corners through Glide. Type 2 rows use the
 * add-button layout. Clicks on the delete icon and the add area go to the adapter's child-click
 * listener, so the host handles adding and removing images.
 */
package com.android.jcycgj.ui.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.android.jcycgj.R
import com.android.jcycgj.bean.FeedImageBean
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obvavo.watermelon.util.dip2px

/**
 * @description: 用户自己的动态图片列表的Adapter
 */
class FeedImagesAdapter constructor(
    var mContext: Context,
    data: ArrayList<FeedImageBean>
) : BaseMultiItemQuickAdapter<FeedImageBean, FeedImagesAdapter.MainFunVh>(data), LoadMoreModule {

    init {
        // The numbers given to addItemType must match the values of item.type tested in convert.
        addItemType(1, R.layout.item_feed_image)
        addItemType(2, R.layout.item_feed_image_add)
        addChildClickViewIds(R.id.ivImageDelete, R.id.clFeedImageAdd)
    }

    override fun convert(helper: MainFunVh, item: FeedImageBean) {
        // Types other than 1 and 2 get no binding.
        when (item.type) {
            1 -> {
                helper.setImage(item)
            }
            2 -> {
                helper.setAddBtn()
            }
        }
    }

    inner class MainFunVh(itemView: View) : BaseViewHolder(itemView) {

        fun setImage(bean: FeedImageBean) {
            // Options are rebuilt on each bind, with dip2px(4) passed as the corner radius.
            val mOptions = RequestOptions.bitmapTransform(RoundedCorners(dip2px(4)))
            // Glide is tied to mContext, the context given to the constructor, not to the item
            // view's context.
            Glide.with(mContext).load(bean.imageUrl).apply(mOptions)
                .into(itemView.findViewById<ImageView>(R.id.ivFeed))
        }

        fun setAddBtn() {

        }

    }


}

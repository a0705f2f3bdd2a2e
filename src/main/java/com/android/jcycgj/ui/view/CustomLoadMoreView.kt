/*
 * Load-more footer for a BaseRecyclerViewAdapterHelper list. It inflates view_custom_loadmore and
 * hands the base class the child view for each load state: loading, complete, end and fail. Each
 * getter looks up its id in the holder, so the layout must contain all four ids.
 */
package com.android.jcycgj.ui.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.android.jcycgj.R
import com.chad.library.adapter.base.loadmore.BaseLoadMoreView
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class CustomLoadMoreView : BaseLoadMoreView() {
    override fun getLoadingView(holder: BaseViewHolder): View {
        return holder.getView(R.id.load_more_loading_view)
    }

    override fun getLoadComplete(holder: BaseViewHolder): View {
        return holder.getView(R.id.load_more_load_complete_view)
    }

    override fun getLoadEndView(holder: BaseViewHolder): View {
        return holder.getView(R.id.load_more_load_end_view)
    }

    override fun getLoadFailView(holder: BaseViewHolder): View {
        return holder.getView(R.id.load_more_load_fail_view)
    }

    /**
     * Inflates against the parent for its layout params, but does not attach, so the adapter can
     * add the view itself.
     */
    public override fun getRootView(parent: ViewGroup): View {
        val view = LayoutInflater.from(parent.context)
            .inflate(
                R.layout.view_custom_loadmore,
                parent,
                false
            )
        return view
    }
}

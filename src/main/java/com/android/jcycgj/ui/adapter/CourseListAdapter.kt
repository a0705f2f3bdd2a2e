/*
 * Shows a course as a mixed list of Url items, choosing a video, image or title layout from each
 * item's type, with load-more paging.
 */
package com.android.jcycgj.ui.adapter

import android.view.View
import android.widget.TextView
import com.android.jcycgj.R
import com.android.jcycgj.bean.Url
import com.android.jcycgj.util.ImageUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView

class CourseListAdapter(data: ArrayList<Url>) : BaseMultiItemQuickAdapter<Url, CourseListAdapter.CourseListVH>(data), LoadMoreModule {

    init {
        // Type codes 1, 2 and 3 map to video, image and title rows; only the video row's play area
        // is registered for child clicks.
        addItemType(1, R.layout.item_course_video)
        addItemType(2, R.layout.item_course_image)
        addItemType(3, R.layout.item_course_title)
        addChildClickViewIds(R.id.llVideoPlay)
    }

    override fun convert(helper: CourseListVH, item: Url) {
        helper.setData(item)
    }

    inner class CourseListVH(itemView: View) : BaseViewHolder(itemView) {
        fun setData(item: Url) {
            // Video rows (type 1) are not filled here. Image rows load url as a long image, and
            // title rows show the url string itself as their text.
            when(item.type) {
                2-> {
                    ImageUtils.networkLongImageLoad(itemView.findViewById<SubsamplingScaleImageView>(R.id.ivCourse), item.url)
                }
                3-> {
                    itemView.findViewById<TextView>(R.id.tvCourseTitle).text = item.url
                }
            }
        }
    }
}

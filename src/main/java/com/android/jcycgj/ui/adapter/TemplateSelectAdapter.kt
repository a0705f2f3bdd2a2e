/*
 * Binds Template items into rows, each showing the type name with a fixed suffix, a checked state,
 * the template name and an image loaded through Glide. convert hands each row to its holder. The
 * holder keeps its current Glide target so that a recycled row cancels its old load before it
 * starts a new one.
 */
package com.android.jcycgj.ui.adapter

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckedTextView
import com.android.jcycgj.R
import com.android.jcycgj.bean.Template
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class TemplateSelectAdapter(data: ArrayList<Template>) :
    BaseQuickAdapter<Template, TemplateSelectAdapter.TemplateSelectVH>(R.layout.item_template, data), LoadMoreModule {

    init {
        // Taps on these views go to the child-click listener, not the row click.
        addChildClickViewIds(R.id.tv_template_setting, R.id.ctv_template_name)
    }

    override fun convert(holder: TemplateSelectVH, item: Template) {
        holder.setDate(item)
    }

    /**
     * Rebinds every row, so flags changed directly on items in the data list, such as isChecked,
     * show on screen.
     */
    fun refreshData() {
        notifyDataSetChanged()
    }

    inner class TemplateSelectVH(itemView: View) : BaseViewHolder(itemView) {
        private var imageTarget: CustomTarget<Bitmap>? = null

        fun setDate(template: Template) {
            itemView.findViewById<AppCompatCheckedTextView>(R.id.ctv_template_name).text =
                "${template.type_name}模板"

            itemView.findViewById<AppCompatCheckedTextView>(R.id.ctv_template_name).isChecked = template.isChecked
            itemView.findViewById<TextView>(R.id.tv_template_name).text = template.template_name

            // Clearing the old target stops a slower load for the previous template from landing
            // on this recycled view. The transparent resource then blanks the old image until the
            // new bitmap arrives.
            imageTarget?.let { Glide.with(itemView).clear(it) }
            itemView.findViewById<ImageView>(R.id.iv_template).setImageResource(android.R.color.transparent)
            imageTarget = Glide.with(itemView).asBitmap()
                .load(template.template_img)
                .into(object : CustomTarget<Bitmap>() {
                    // Runs when Glide clears this target, for example through the clear call
                    // above, so the view drops a bitmap it no longer owns.
                    override fun onLoadCleared(placeholder: Drawable?) {
                        itemView.findViewById<ImageView>(R.id.iv_template).setImageDrawable(placeholder)
                    }

                    override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
                        itemView.findViewById<ImageView>(R.id.iv_template).setImageBitmap(bitmap)
                    }
                })
        }
    }
}

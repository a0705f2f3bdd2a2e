/*
 * Image URL item whose type field doubles as the adapter's view type.
 */
package com.android.jcycgj.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

class FeedImageBean(
    var type: Int = 1,
    var imageUrl: String = ""
) : MultiItemEntity {
    override val itemType: Int get() {
        return type
    }
}

/*
 * Toggles the clear icon, VISIBLE for non-empty emitted text and GONE for empty text, so a hidden
 * icon takes no space.
 */
package com.android.jcycgj.util

import android.view.View
import android.widget.ImageView

import io.reactivex.functions.Consumer

internal class EditPriceVisibilityConsumer(private val ivClear: ImageView) : Consumer<CharSequence> {
    override fun accept(t: CharSequence?) {
        ivClear.visibility = if (t!!.isNotEmpty()) View.VISIBLE else View.GONE
    }
}

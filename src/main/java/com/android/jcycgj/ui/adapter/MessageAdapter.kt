/*
 * Pairs Message items with the item_message layout, and its view holder's setData leaves the row's
 * views as the layout defines them.
 */
package com.android.jcycgj.ui.adapter

import android.view.View

import com.android.jcycgj.R
import com.android.jcycgj.bean.Message
import com.android.jcycgj.ui.adapter.vh.BaseVH

class MessageAdapter(data: ArrayList<Message>) : BaseAdapter<Message, MessageAdapter.MessageVH>(R.layout.item_message, data) {
    inner class MessageVH(itemView: View) : BaseVH<Message>(itemView) {
        override fun setData(message: Message) {

        }
    }
}

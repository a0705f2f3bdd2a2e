/*
 * Shows nearby addresses in a list where at most one entry is marked selected. selectOne keeps
 * that rule by clearing every flag before setting one, getSelectedOne finds the marked entry, and
 * each row shows its check icon only while its entry is selected.
 */
package com.android.jcycgj.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.android.jcycgj.R
import com.android.jcycgj.bean.NearAddress
import com.android.jcycgj.ui.adapter.vh.BaseVH

class AddressPickAdapter(
    data: ArrayList<NearAddress>
) : BaseAdapter<NearAddress, AddressPickAdapter.NearAddressPickeVH>(
    R.layout.item_address_pick,
    data
) {

    /**
     * An index that is already selected returns at once, without a redraw. Otherwise, for example
     * when selecting 2 while 0 is marked, 0 is cleared, 2 is set and the whole list is redrawn. An
     * index outside the list throws.
     */
    fun selectOne(index: Int) {
        if (data[index].isSelected) {
            return
        }
        for (i in 0 until data.size) {
            data[i].isSelected = false
        }
        data[index].isSelected = true
        notifyDataSetChanged()
    }

    /**
     * Returns the first selected entry, or null if the list is empty or nothing has been selected
     * yet.
     */
    fun getSelectedOne():NearAddress?{
        for (address in data) {
            if (address.isSelected) {
                return address
            }
        }
        return null
    }


    inner class NearAddressPickeVH(itemView: View) : BaseVH<NearAddress>(itemView) {
        override fun setData(nearAddress: NearAddress) {
            itemView.findViewById<TextView>(R.id.tvTitle).text = nearAddress.title
            itemView.findViewById<TextView>(R.id.tvAddress).text = nearAddress.address
            itemView.findViewById<ImageView>(R.id.ivSelected).visibility =
                if (nearAddress.isSelected) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
        }
    }
}

/*
 * Lists Bluetooth devices by name, each with a delete control. Whether the control is shown
 * depends on the bond status that BlueDevice.transferBlueStatus reports for the device. Taps on
 * the control go to the adapter's child-click listener, not to the row click.
 */
package com.android.jcycgj.ui.adapter

import android.bluetooth.BluetoothDevice
import android.view.View
import android.widget.TextView

import com.android.jcycgj.R
import com.android.jcycgj.bluetooth.BlueDevice
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class BluetoothDeviceAdapter(
    data: ArrayList<BluetoothDevice>
) : BaseQuickAdapter<BluetoothDevice, BluetoothDeviceAdapter.BluetoothVH>(
    R.layout.item_bluetooth_device,
    data
) {

    init {
        // Registering this id makes taps on the delete view reach the child-click listener.
        addChildClickViewIds(R.id.tv_blue_delete)
    }

    override fun convert(holder: BluetoothVH, item: BluetoothDevice) = holder.setData(item)

    fun refreshData() {
        notifyDataSetChanged()
    }

    inner class BluetoothVH(itemView: View) : BaseViewHolder(itemView) {
        fun setData(blueDevice: BluetoothDevice) {
            itemView.findViewById<TextView>(R.id.tv_blue_name).text = blueDevice.name
            // An unbonded status hides delete, and a bonded or connected status shows it. Any
            // other status leaves the visibility unchanged, so a recycled row keeps whatever the
            // previous device set.
            BlueDevice.transferBlueStatus(blueDevice) { it ->
                when {
                    it == BlueDevice.UNBOND ->
                        itemView.findViewById<TextView>(R.id.tv_blue_delete).visibility = View.GONE
                    it == BlueDevice.BONDED -> itemView.findViewById<TextView>(R.id.tv_blue_delete).visibility = View.VISIBLE
                    it == BlueDevice.CONNECTED -> itemView.findViewById<TextView>(R.id.tv_blue_delete).visibility = View.VISIBLE
                }
            }
        }
    }
}

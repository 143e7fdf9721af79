/*
 * Lists Bluetooth devices, filling each row with the device's name and hardware address; a device
 * whose name is unavailable returns a null name, which leaves the name view empty.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.bluetooth.BluetoothDevice
import android.widget.TextView
import cn.evretra.android.saas.sales.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.iyuhu.trade.erp.R.id as ViewId

/**
 * 蓝牙列表
 * */
class BluetoothDeviceAdapter2(data: MutableList<BluetoothDevice>) : BaseQuickAdapter<BluetoothDevice, BaseViewHolder>(R.layout.item_list_blue_tooth, data) {

    override fun convert(holder: BaseViewHolder, item: BluetoothDevice) {
        val tvName = holder.getView<TextView>(ViewId.tv_name)
        tvName.text=item.name
        val tvAddress = holder.getView<TextView>(ViewId.tv_address)
        tvAddress.text=item.address
    }
}

/*
 * Binds the editable list of route stops. A stop with no name shows a gray placeholder that asks
 * for an address, while a named stop shows its name and a contact line. The flag image, down arrow
 * and placeholder prompt are chosen by position: the first row is the loading point, the last row
 * the unloading point and the others waypoints. The delete icon depends on list size. Taps on the
 * delete icon, the select-address view and the placeholder go through the base adapter's
 * child-click hook, so the hosting screen handles the edits.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.CarServiceDeliverAddressEntity
import cn.evretra.android.saas.sales.ui.view.roundview.RoundLinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class CarServiceDeliverAddressAdapter(data: MutableList<CarServiceDeliverAddressEntity>?) :
        BaseQuickAdapter<CarServiceDeliverAddressEntity, BaseViewHolder>(R.layout.item_car_service_deliver_address, data) {

    override fun convert(helper: BaseViewHolder, item: CarServiceDeliverAddressEntity) {
        val ivFlag = helper.getView<View>(R.id.iv_flag) as ImageView
        val llNoAddress = helper.getView<View>(R.id.rl_no_address) as RoundLinearLayout
        val rlAddress = helper.getView<View>(R.id.rl_address) as RelativeLayout
        val tvNoAddress = helper.getView<View>(R.id.tv_no_address) as TextView
        val tvAddress = helper.getView<View>(R.id.tv_address) as TextView
        val tvInfo = helper.getView<View>(R.id.tv_info) as TextView
        val ivDelete = helper.getView<View>(R.id.iv_delete) as ImageView
        val ivArrowDown = helper.getView<View>(R.id.iv_alignment_arrow_down) as ImageView

        if (item.name.isNullOrEmpty()) {
            llNoAddress.rvBackgroundColor = ContextCompat.getColor(mContext, R.color.color_f5)
            tvNoAddress.visibility = View.VISIBLE
            rlAddress.visibility = View.GONE
            // Delete shows only when there are more than two stops and the row is not the first.
            // With three stops, rows 1 and 2 are deletable, and with two stops none are. The first
            // row never shows the icon.
            ivDelete.visibility = if (data.size > 2 && helper.layoutPosition != 0) View.VISIBLE else View.GONE
        } else {
            llNoAddress.rvBackgroundColor = ContextCompat.getColor(mContext, R.color.transparent)
            tvNoAddress.visibility = View.GONE
            rlAddress.visibility = View.VISIBLE
            ivDelete.visibility = if (data.size > 2 && helper.layoutPosition != 0) View.VISIBLE else View.GONE
            tvAddress.text = item.name
            // When both contact fields are empty, a prompt asking for a contact is shown.
            // Otherwise the name, a space and the phone are joined.
            if ((item.contacts_phone_no.isNullOrEmpty()) && item.contacts_name.isNullOrEmpty()) {
                tvInfo.text = "请填写联系人"
            } else {
                val info = StringBuilder()
                if (!item.contacts_name.isNullOrEmpty()) {
                    info.append(item.contacts_name).append(" ")
                }
                if (!item.contacts_phone_no.isNullOrEmpty()) {
                    info.append(item.contacts_phone_no)
                }
                tvInfo.text = info.toString()
            }
        }
        // Position 0 is checked first, so a single stop is treated as the loading point, and its
        // arrow stays visible.
        when (helper.layoutPosition) {
            0 -> {
                ivFlag.setImageResource(R.mipmap.ic_load_flag)
                ivArrowDown.visibility = View.VISIBLE
                tvNoAddress.text = "请输入装货地址"
            }
            data.size - 1 -> {
                ivFlag.setImageResource(R.mipmap.ic_unload_flag)
                ivArrowDown.visibility = View.GONE
                tvNoAddress.text = "请输入卸货地址"
            }
            else -> {
                ivFlag.setImageResource(R.mipmap.ic_way_flag)
                ivArrowDown.visibility = View.VISIBLE
                tvNoAddress.text = "请输入途经地址"
            }
        }

        helper.addOnClickListener(R.id.iv_delete, R.id.tv_select_address, R.id.rl_no_address)
    }
}

/*
 * Renders a read-only route of delivery stops for a popup. Each row shows the stop name, the
 * address and an optional contact line, plus a flag image chosen by position. The first row gets
 * the load flag, the last row the unload flag and every other row the way flag. The connecting
 * line is hidden only under the last row.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.CarServiceDeliverAddressEntity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

@SuppressLint("SetTextI18n")
class CarServiceAddressInfoPopAdapter(data: MutableList<CarServiceDeliverAddressEntity>?) :
        BaseQuickAdapter<CarServiceDeliverAddressEntity, BaseViewHolder>(R.layout.item_car_service_address_info_pop, data) {

    override fun convert(helper: BaseViewHolder, item: CarServiceDeliverAddressEntity?) {
        val ivFlag = helper.getView<View>(R.id.iv_flag) as ImageView
        val tvInfo = helper.getView<View>(R.id.tv_info) as TextView
        val viewLine = helper.getView<View>(R.id.view_line) as View

        item?.let {
            helper.setText(R.id.tv_name, it.name)
                    .setText(R.id.tv_address_detail, it.addr)
            // The contact line is hidden when both fields are empty. Otherwise the name, a space
            // and the phone are joined, so name A with phone 1 gives "A 1", and a name with no
            // phone leaves a trailing space.
            if (it.contacts_phone_no.isNullOrEmpty() && it.contacts_name.isNullOrEmpty()) {
                tvInfo.visibility = View.GONE
            } else {
                tvInfo.visibility = View.VISIBLE
                val info = StringBuilder()
                if (!it.contacts_name.isNullOrEmpty()) {
                    info.append(it.contacts_name).append(" ")
                }
                if (!it.contacts_phone_no.isNullOrEmpty()) {
                    info.append(it.contacts_phone_no)
                }
                tvInfo.text = info.toString()
            }

            // Position 0 is tested first, so a list with a single stop shows the load flag and
            // keeps its line visible.
            when (helper.layoutPosition) {
                0 -> {
                    ivFlag.setImageResource(R.mipmap.ic_load_flag)
                    viewLine.visibility = View.VISIBLE
                }
                data.size - 1 -> {
                    ivFlag.setImageResource(R.mipmap.ic_unload_flag)
                    viewLine.visibility = View.GONE
                }
                else -> {
                    ivFlag.setImageResource(R.mipmap.ic_way_flag)
                    viewLine.visibility = View.VISIBLE
                }
            }
        }
    }
}

/*
 * Binds one stop of a delivery route into a row: the stop name, an optional contact line, and a
 * flag icon with a connecting line chosen by the row's position in the adapter's list. The flag
 * logic reads the adapter's current data size at bind time, so a row bound before the list grows
 * keeps its old flag until it is bound again.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.CarServiceDeliverAddressEntity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.iyuhu.trade.erp.R.id as ViewId

class CarServiceOrderDetailAddressAdapter(data: MutableList<CarServiceDeliverAddressEntity>?) : BaseQuickAdapter<CarServiceDeliverAddressEntity, BaseViewHolder>(R.layout.item_car_service_order_detail_address, data) {
    override fun convert(helper: BaseViewHolder, item: CarServiceDeliverAddressEntity?) {
        val ivFlag = helper.getView<View>(ViewId.iv_flag) as ImageView
        val tvInfo = helper.getView<View>(ViewId.tv_info) as TextView
        val viewLine = helper.getView<View>(ViewId.view_line) as View

        // A null item leaves every view as the previous binding set it.
        item?.let {
            helper.setText(ViewId.tv_name, item.name)
                .addOnClickListener(R.id.tv_navigation_flag)

            if (item.contacts_phone_no.isNullOrEmpty() && item.contacts_name.isNullOrEmpty()) {
                // INVISIBLE rather than GONE keeps the text's space reserved when a stop has no
                // contact.
                tvInfo.visibility = View.INVISIBLE
            } else {
                tvInfo.visibility = View.VISIBLE
                // The name is followed by a space only when it is present, so a phone-only stop
                // shows just the number, e.g. name "A" and phone "138" give "A 138".
                StringBuilder().let {
                    if (!item.contacts_name.isNullOrEmpty()) it.append(item.contacts_name).append(" ")
                    if (!item.contacts_phone_no.isNullOrEmpty()) it.append(item.contacts_phone_no)
                    tvInfo.text = it.toString()
                }
            }

            // Branch order matters: with one stop, position 0 is also size minus one and gets the
            // load flag with the line shown. With three stops, positions 0, 1 and 2 get the load,
            // way and unload flags, and only the last hides its line.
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

/*
 * Binds each CarServiceDeliverAddressEntity as one stop of a route, with its place name, an
 * optional contact line and a flag picked by row position. The first row gets the loading flag and
 * the last row the unloading flag. Any row in between gets a waypoint flag, and every stop except
 * the last shows a down arrow. The closing visibility calls are the same for every row.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.CarServiceDeliverAddressEntity
import cn.evretra.android.saas.sales.ui.view.roundview.RoundLinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class RouteDetailAdapter(data: List<CarServiceDeliverAddressEntity>?) : BaseQuickAdapter<CarServiceDeliverAddressEntity, BaseViewHolder>(R.layout.item_car_service_deliver_address, data) {
    override fun convert(helper: BaseViewHolder, item: CarServiceDeliverAddressEntity) {
        val iv_flag: ImageView = helper.getView(R.id.iv_flag)
        val rlNoAddressLayout: RoundLinearLayout = helper.getView(R.id.rl_no_address)
        val tv_address: TextView = helper.getView(R.id.tv_address)
        val tv_info: TextView = helper.getView(R.id.tv_info)
        val ivAlignmentArrowDown:ImageView = helper.getView(R.id.iv_alignment_arrow_down)

        rlNoAddressLayout.setRvBackgroundColor(ContextCompat.getColor(mContext,R.color.transparent))

        tv_address.text = item.name
        // The contact line is hidden only when both name and phone are null or empty. Name "A"
        // with phone "123" gives "A 123", name alone gives "A ", and phone alone gives "123".
        if (item.contacts_phone_no.isNullOrEmpty() && item.contacts_name.isNullOrEmpty()) {
            tv_info.visibility = View.GONE
        } else {
            tv_info.visibility = View.VISIBLE
            val sb: StringBuilder = StringBuilder()
            if (!item.contacts_name.isNullOrEmpty()) {
                sb.append(item.contacts_name)
                sb.append(" ")
            }
            if (!item.contacts_phone_no.isNullOrEmpty()) {
                sb.append(item.contacts_phone_no)
            }
            tv_info.text = sb.toString()
        }

        // In a one-stop list, position 0 matches first, so the single row shows the loading flag
        // and arrow, never the unloading flag.
        when (helper.layoutPosition) {
            0 -> {
                iv_flag.setImageResource(R.mipmap.ic_load_flag)
                ivAlignmentArrowDown.visibility = View.VISIBLE

            }

            else -> if (helper.layoutPosition == data.size-1) {
                iv_flag.setImageResource(R.mipmap.ic_unload_flag)
                ivAlignmentArrowDown.visibility = View.GONE
            }else{
                iv_flag.setImageResource(R.mipmap.ic_way_flag)
                ivAlignmentArrowDown.visibility = View.VISIBLE
            }
        }

        // setGone shows a view when passed true and hides it when passed false. Here the address
        // layouts stay shown, while the select, empty-address, delete and divider views are
        // hidden.
        helper.setGone(R.id.tv_select_address,false)
                .setGone(R.id.rl_no_address, true)
                .setGone(R.id.rl_address, true)
                .setGone(R.id.tv_no_address, false)
                .setGone(R.id.iv_delete, false)
                .setGone(R.id.tv_select_address,false)
                .setGone(R.id.view_line,false)
    }
}

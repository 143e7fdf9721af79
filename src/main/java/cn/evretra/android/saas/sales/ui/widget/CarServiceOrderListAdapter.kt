/*
 * Binds one car-service order card: vehicle image and name, time, amount, note, status text,
 * action buttons and a nested list of the order's addresses. Order status "13" switches the amount
 * to the unpaid price in red, shows its label and offers the pay button. The isSelect flag turns
 * the card into a selectable row: action buttons and divider are hidden, the status turns gray and
 * a radio icon reflects is_check. Taps on action buttons travel through the library's child-click
 * mechanism, while taps on an address row reach this class's own listener as a pair of positions.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.CarServiceOrderListEntity
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.iyuhu.trade.erp.R.id as ViewId

class CarServiceOrderListAdapter(data: MutableList<CarServiceOrderListEntity>) : BaseQuickAdapter<CarServiceOrderListEntity, BaseViewHolder>(R.layout.item_car_service_order_list, data) {

    /**
     * Set only through setOnItemChildClickListener below; while it is null, address-row taps are
     * dropped.
     */
    private var onItemChildClickListener: OnItemChildClickListener? = null
    /**
     * Read during every bind, so a change shows on a row only when that row is bound again.
     */
    var isSelect: Boolean = false

    override fun convert(helper: BaseViewHolder, item: CarServiceOrderListEntity) {
        val ivImg = helper.getView<View>(R.id.iv_img) as ImageView
        val tvStatus = helper.getView<View>(ViewId.tv_status) as TextView
        val ivSelect = helper.getView<View>(R.id.iv_select) as ImageView

        Glide.with(mContext).load(item.vehicle_image_url).into(ivImg)

        helper.setText(R.id.tv_vehicle_name, item.vehicle_type_name)
                .setText(R.id.tv_time, item.order_time)
                .setGone(ViewId.tv_amount_label, if (item.order_status == "13") {
                    true
                } else {
                    false
                })
                .setTextColor(ViewId.tv_amount, if (item.order_status == "13") ContextCompat.getColor(mContext, R.color.color_text_red_ff4f01) else ContextCompat.getColor(mContext, R.color.color_36))
                .setText(ViewId.tv_amount, (if (item.order_status == "13") item.unpaid_price else item.total_price) + " 元")
                .setText(ViewId.tv_note, if (item.remark.isNullOrEmpty()) "-" else item.remark)
                .setGone(R.id.tv_go_to_pay, if (item.order_status == "13" && !isSelect) {
                    true
                } else {
                    false
                })
                .setGone(R.id.tv_again, if ((item.order_status == "2" || item.order_status == "10" || item.order_status == "11" || item.order_status == "3" || item.order_status == "4" || item.order_status == "5" || item.order_status == "8" || item.order_status == "9") && !isSelect) {
                    true
                } else {
                    false
                })
                .setGone(ViewId.tv_cancel, if (item.can_order_cancel == "1" && !isSelect) {
                    true
                } else {
                    false
                })
                .setGone(R.id.tv_logistics_tracking, if (item.is_have_path_track == "1" && !isSelect) {
                    true
                } else {
                    false
                })
                .setGone(ViewId.view_line, if (isSelect) false else true)
                .addOnClickListener(R.id.tv_go_to_pay, R.id.tv_again, ViewId.tv_cancel, R.id.tv_logistics_tracking)

        tvStatus.text = item.order_status_text
        // isSelect is tested first, so a status "13" order in selection mode still gets the gray
        // color.
        when {
            isSelect -> tvStatus.setTextColor(ContextCompat.getColor(mContext, R.color.color_88))
            item.order_status == "13" -> tvStatus.setTextColor(ContextCompat.getColor(mContext, R.color.color_text_red_ff4f01))
            else -> tvStatus.setTextColor(ContextCompat.getColor(mContext, R.color.color_26))
        }

        (helper.getView<View>(R.id.rcy_address) as RecyclerView).let {
            // A fresh layout manager and address adapter are created on every bind, replacing the
            // ones left from the row's previous order.
            it.layoutManager = LinearLayoutManager(mContext)

            val addressInfoAdapter = CarServiceConfirmAddressInfoAdapter(item.addr_info)
            addressInfoAdapter.type = 1
            // Reports the outer order position together with the inner address position, e.g. the
            // third address of the second card gives onClick(1, 2).
            addressInfoAdapter.setOnItemClickListener { adapter, view, position ->
                onItemChildClickListener?.onClick(helper.layoutPosition, position)
            }
            it.adapter = addressInfoAdapter
        }

        if (isSelect) {
            ivSelect.visibility = View.VISIBLE
            ivSelect.setImageResource(if (item.is_check) R.mipmap.icon_radio_button_checked else R.mipmap.icon_radio_button_unchecked)
        } else {
            ivSelect.visibility = View.GONE
        }
    }

    fun setOnItemChildClickListener(childClickListener: OnItemChildClickListener) {
        this.onItemChildClickListener = childClickListener
    }

    /**
     * Separate from the library's child-click interface of the same name; it carries both the card
     * position and the address row position.
     */
    interface OnItemChildClickListener {
        fun onClick(parentPosition: Int, position: Int)
    }
}

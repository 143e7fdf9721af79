/*
 * Binds coupon entities into rows of item_coupon_select, showing the name, validity text, vehicle
 * limit and an amount prefixed with "¥". Coupons with status "0" get active colours and a radio
 * icon that is checked only on the row at selectPosition. Every other status gets greyed colours
 * and an overdue flag, and its radio is hidden. The tv_open click goes to the host as a child
 * click, and the rule text opens or closes according to item.is_open on the next bind.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.CouponSelectEntity
import cn.evretra.android.saas.sales.util.SpanUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 优惠券选择
 */
class CouponSelectAdapter(data: MutableList<CouponSelectEntity>?) : BaseQuickAdapter<CouponSelectEntity, BaseViewHolder>(R.layout.item_coupon_select, data) {
    /**
     * The row whose layoutPosition equals this value shows the checked radio, and -1 matches no
     * row. After changing it, the host must refresh the rows so the icons are redrawn.
     */
    var selectPosition = -1
    /**
     * When true, the radio is hidden even on usable coupons, so the list can only be viewed.
     */
    var isLook: Boolean = false

    override fun convert(helper: BaseViewHolder, item: CouponSelectEntity) {
        val tvLabel = helper.getView<TextView>(R.id.tv_coupon_label)
        val tvAmount = helper.getView<TextView>(R.id.tv_coupon_amount)
        val tvOpen = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_open)
        val tvRule = helper.getView<TextView>(R.id.tv_rule)
        val ivSelect = helper.getView<ImageView>(R.id.iv_select)
        val ivFlag = helper.getView<ImageView>(R.id.iv_coupon_flag)

        tvLabel.text = item.packet_name
        // Only the exact string "0" counts as usable. A null status or any other value goes to the
        // greyed branch.
        if ("0" == item.status) {
            ivFlag.setImageResource(R.mipmap.ic_coupon_flag)
            tvLabel.setTextColor(ContextCompat.getColor(mContext, R.color.color_2f))
            tvAmount.setTextColor(ContextCompat.getColor(mContext, R.color.color_ff5e00))
            ivSelect.visibility = if (isLook) View.GONE else View.VISIBLE
            if (selectPosition == helper.layoutPosition) {
                ivSelect.setImageResource(R.mipmap.icon_radio_button_checked)
            } else {
                ivSelect.setImageResource(R.mipmap.icon_radio_button_unchecked)
            }

        } else {
            ivFlag.setImageResource(R.mipmap.ic_coupon_overdue_flag)
            tvLabel.setTextColor(ContextCompat.getColor(mContext, R.color.color_aa))
            tvAmount.setTextColor(ContextCompat.getColor(mContext, R.color.color_aa))
            // Greyed coupons never show a radio, whatever selectPosition or isLook hold.
            ivSelect.visibility = View.GONE
        }
        //具体使用规则

        helper.setText(R.id.tv_user_time, item.valid_date)
            .setText(R.id.tv_use_limit, item.order_vehicles_str)
            .addOnClickListener(com.iyuhu.trade.erp.R.id.tv_open)
        // When is_open is true, the rule text is shown with the down arrow. When it is false, the
        // rule text is removed from layout and the up arrow is shown.
        if (item.is_open) {
            tvOpen.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow_down_gray_20, 0)
            tvRule.visibility = View.VISIBLE
        } else {
            tvOpen.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow_up_gray_20, 0)
            tvRule.visibility = View.GONE
        }
        // The full text is "¥" plus discount_amount, for example "¥20". The "¥" part is passed
        // separately to SpanUtil together with 28f.
        SpanUtil.setTextSizeSpanTwo(mContext, tvAmount, "¥" + item.discount_amount, "¥", 28f)

    }
}

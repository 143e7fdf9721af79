/*
 * Binds fee rows for a selection list, with a radio icon that reflects each entity's isChecked
 * flag. Selection state lives on the entities, so another part of the program must flip isChecked
 * and rebind for the icon to change. A row that has a sell order number shows that number and
 * registers the number as a child click target.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.log.AgentCustomSettleOtherEntity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 费用选择适配器
 */
class AgentSettledChargeSelectAdapter(datas: MutableList<AgentCustomSettleOtherEntity>?) : BaseQuickAdapter<AgentCustomSettleOtherEntity, BaseViewHolder>(R.layout.item_agent_settled_charge_select, datas) {
    /**
     * The item parameter is nullable; when it is null, only the icon view is fetched and nothing
     * is set.
     */
    override fun convert(helper: BaseViewHolder, item: AgentCustomSettleOtherEntity?) {
        val ivSelect = helper.getView<ImageView>(R.id.iv_select)
        item?.let {
            // The icon is only a display of isChecked; this adapter never changes the flag.
            ivSelect.setImageResource(if (it.isChecked) R.mipmap.icon_radio_button_checked else R.mipmap.icon_radio_button_unchecked)
            helper.setText(R.id.tv_type_name, it.payment_type_name)
                    .setText(com.iyuhu.trade.erp.R.id.tv_amount, "¥ ${it.amount}")
                    .setText(com.iyuhu.trade.erp.R.id.tv_date, "业务日期：${it.tdate}")
                    .setText(com.iyuhu.trade.erp.R.id.tv_note, "备注：${it.remark}")

            val tvSellOrderNo = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_order_no)
            // The order-number line is hidden both when sell_order_no is null and when it is an
            // empty string.
            if(it.sell_order_no.isNullOrEmpty()) {
                tvSellOrderNo.visibility = View.GONE
            }else {
                tvSellOrderNo.visibility = View.VISIBLE
                tvSellOrderNo.text = "销售单号: ${it.sell_order_no}"
                // Registers the view with BaseQuickAdapter so a tap reaches the adapter's
                // item-child click listener. Registration happens only on this branch, where the
                // number is visible.
                helper.addOnClickListener(com.iyuhu.trade.erp.R.id.tv_order_no)
            }

        }
    }
}

/*
 * Binds each settled-sales entity to one row in a list of selectable products. The row shows a
 * radio icon that follows isChecked, the product name, and sales and settlement figures with
 * Chinese labels. Taps on tv_select_order go to the adapter's child click listener rather than the
 * row click listener, so the host screen handles selection there.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.widget.ImageView
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.log.AgentCustomSettledEntity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class AgentCustomSettledAdapter(data: List<AgentCustomSettledEntity>?): BaseQuickAdapter<AgentCustomSettledEntity, BaseViewHolder>(R.layout.item_agent_custom_settled,data) {
    override fun convert(helper: BaseViewHolder, item: AgentCustomSettledEntity?) {
        val ivSelect = helper.getView<ImageView>(R.id.iv_select)
        if (item != null) {
            ivSelect.setImageResource(if (item.isChecked) R.mipmap.icon_radio_button_checked else R.mipmap.icon_radio_button_unchecked)
            // When is_all is "0", the settle number, settle amount and commission use the
            // temporary_ fields; any other value, including null, uses the final fields.
            helper.setText(R.id.tv_product_name, item.define_name)
                    .setText(R.id.tv_sell_number, "销售数量：" + item.sell_number)
                    .setText(R.id.tv_settle_number, "结算数量：" + (if (item.is_all =="0") item.temporary_settle_number else item.settle_number))
                    .setText(R.id.tv_sell_amount, "销售金额：¥ " + item.sell_amount)
                    .setText(R.id.tv_product_settle_amount, "结算金额：¥" + (if (item.is_all == "0") item.temporary_settle_amount else item.settle_amount))
                    .setText(R.id.tv_agent_com, "代卖佣金：¥ " + (if (item.is_all == "0") item.temporary_owner_commission else item.owner_commission))
                    .addOnClickListener(R.id.tv_select_order)
        }
    }
}

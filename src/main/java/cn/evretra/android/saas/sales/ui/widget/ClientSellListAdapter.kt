/*
 * Binds one client sale order row with the client, products, batch number, totals in packages and
 * weight, and the business date. It also shows a settled marker and a state label whose colour
 * depends on the state code. A null item leaves the recycled row as it was.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.widget.TextView
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.saas.sales.R
import com.iyuhu.trade.erp.R.id as ViewId
import cn.evretra.android.saas.sales.entity.ClientSellOrderListEntity
import cn.evretra.android.saas.sales.util.SystemSettingsUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class ClientSellListAdapter(data: List<ClientSellOrderListEntity>?) : BaseQuickAdapter<ClientSellOrderListEntity, BaseViewHolder>(R.layout.item_client_sell_list, data) {

    override fun convert(helper: BaseViewHolder, item: ClientSellOrderListEntity?) {
        val tvState = helper.getView<TextView>(ViewId.tv_state)
        if (item != null) {
            // The settled marker is visible only when is_settled equals "2".
            helper.setText(ViewId.tv_agent_name, item.client_name)
                    .setText(ViewId.tv_product_name, "商品：${item.products}")
                    .setText(ViewId.tv_batch_number, "批次号：${item.batch_number}")
                    .setText(ViewId.tv_number, "数量：${NumberUtils.toStringDecimal(item.total_package)}件${NumberUtils.toStringDecimal(item.total_weight)}${SystemSettingsUtils.getWeightUnit()}")
                    .setText(ViewId.tv_date, "业务日期：${item.tdate}")
                    .setGone(ViewId.tv_settle_flag, item.is_settled == "2")
            tvState.text = item.state_name
            // State "0" uses color_26. Every other value, including null, uses color_88.
            when (item.state) {
                "0" -> {
                    tvState.setTextColor(mContext.resources.getColor(R.color.color_26))
                }
                else -> {
                    tvState.setTextColor(mContext.resources.getColor(R.color.color_88))
                }
            }
        }
    }
}

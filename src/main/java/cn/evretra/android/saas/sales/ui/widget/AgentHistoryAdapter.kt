/*
 * Binds consignment history orders to list rows. Each row shows the owner, a status label mapped
 * from the state code, the product, the batch number, the package count, the weight with the
 * system weight unit, and the business date. The settled marker appears only when is_settled
 * equals "1". All fields are joined to their labels as they are, with no null handling beyond the
 * item itself.
 */
package cn.evretra.android.saas.sales.ui.widget

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.AgentHistoryOrder
import cn.evretra.android.saas.sales.util.SystemSettingsUtils
import cn.evretra.android.saas.sales.util.UnitUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class AgentHistoryAdapter(data: List<AgentHistoryOrder>?) : BaseQuickAdapter<AgentHistoryOrder, BaseViewHolder>(R.layout.item_list_agent_history_order, data) {
    override fun convert(helper: BaseViewHolder, item: AgentHistoryOrder?) {
        if (item != null) {
            helper.setText(R.id.tv_owner_name, item.owner_name)
            helper.setText(R.id.tv_status, getStatusName(item.state))
                    .setText(R.id.tv_good_name, "商品：" + item.product_name)
                    .setText(R.id.tv_container, "批次号：" + item.container_no)
                    .setText(R.id.tv_total_amount, "数量：" + item.total_package + "件")
                    .setText(R.id.tv_total_weight, "重量：" + UnitUtils.getWeightWithUnit(item.total_weight) + SystemSettingsUtils.getWeightUnit())
                    .setText(R.id.tv_date, "业务日期：" + item.tdate)
            // setVisible(false) makes the marker invisible rather than gone, so it still takes up
            // its space in the row.
            helper.setVisible(R.id.tv_settle_flag, item.is_settled == "1")
        }
    }

    /**
     * 获取代卖单状态名称
     */
    private fun getStatusName(state: String?): String {
        // Only codes "0", "3", "4", "7" and "8" have labels. Null and every other code, for
        // example "1" or "5", map to 未知.
        return when (state) {
            "0" ->  {
                "代卖中"
            }
            "3" -> {
                "草稿"
            }
            "4" -> {
                "待确认"
            }
            "7" -> {
                "已撤销"
            }
            "8" -> {
                "撤销待审核"
            }
            else -> {
                "未知"
            }
        }
    }
}

/*
 * Fills a read-only history row for each AgentSellAdjustHistory by copying its fields into
 * TextViews, and sets a flag icon. Labels are Chinese prefixes joined to raw values with
 * String.format.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.widget.ImageView
import android.widget.TextView
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.AgentSellAdjustHistory
import cn.evretra.android.saas.sales.util.GoodUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 调整历史adapter
 */
class AgentSellAdjustHistoryAdapter(data: MutableList<AgentSellAdjustHistory>?) : BaseQuickAdapter<AgentSellAdjustHistory, BaseViewHolder>(R.layout.item_list_agent_sell_adjust_history, data) {

    override fun convert(helper: BaseViewHolder, item: AgentSellAdjustHistory) {
        val ivFlag = helper.getView<ImageView>(com.iyuhu.trade.erp.R.id.iv_flag)
        val tvName = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_name)
        val tvOwner = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_owner)
        val tvNo = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_no)
        val tvDate = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_date)
        val tvPackage = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_package)
        val tvContainer = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_container)
        // GoodUtil picks the flag image from is_fixed.
        GoodUtil.setGoodIcon(item.is_fixed,ivFlag)
        tvName.text = item.product_name
        tvOwner.text = item.owner_name
        tvNo.text = String.format("单号：%s",item.order_no)
        tvDate.text = item.tdate
        // The sold quantity comes from the nested total object through a safe call, not from the
        // item itself.
        tvPackage.text = String.format("销售数量(件)：%s",item.total?.real_sold_package)
        tvContainer.text = String.format("已调整柜号：%s",item.adjust_container_no)
    }
}

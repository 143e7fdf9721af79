/*
 * Binds agent-sale product grid cells that show a flag icon, the product name, a package count and
 * a weight. UnitUtils converts the weight, and the unit from system settings labels it.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.widget.ImageView
import android.widget.TextView
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.AgentSellProductListBean
import cn.evretra.android.saas.sales.util.GoodUtil
import cn.evretra.android.saas.sales.util.SystemSettingsUtils
import cn.evretra.android.saas.sales.util.UnitUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class GoodsAgentListTwoAdapter(data: MutableList<AgentSellProductListBean>?) : BaseQuickAdapter<AgentSellProductListBean, BaseViewHolder>(R.layout.item_grid_agent_list, data) {
    override fun convert(holder: BaseViewHolder, item: AgentSellProductListBean) {
        val ivFlag = holder.getView<ImageView>(com.iyuhu.trade.erp.R.id.iv_flag)
        val tvName = holder.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_name)
        val tvPackage = holder.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_count)
        val tvWeight = holder.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_weight)

        // GoodUtil chooses the icon from the product's ifFixed value.
        GoodUtil.setGoodIcon(item.ifFixed, ivFlag)

        tvName.text = item.define_name
        val weightUnit = SystemSettingsUtils.getWeightUnit()
        tvPackage.text = "${item.packageValue}件"
        // The settings unit is appended to the format string, so the converted weight is followed
        // directly by that unit, with no space.
        tvWeight.text = "${String.format("%s" + weightUnit, getWeightWithUnit(item))}"
    }

    fun getWeightWithUnit(item: AgentSellProductListBean): String {
        return UnitUtils.getWeightWithUnit(item.weight)
    }
}

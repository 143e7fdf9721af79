/*
 * Binds one returned-product row: full name, package total, weight text and total amount. No
 * display settings are read, so all four fields are set for every row.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.widget.TextView

import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.StatisticsDetail

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class StatisticsProductReturnAdapter(productList: List<StatisticsDetail.ProductReturn>) :
    BaseQuickAdapter<StatisticsDetail.ProductReturn, BaseViewHolder>(R.layout.item_list_statistics_product_return, productList) {

    override fun convert(helper: BaseViewHolder, item: StatisticsDetail.ProductReturn) {
        // The name, weight and amount ids come from another module's R class, while the quantity
        // id comes from this module's R.
        val tvName = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_name)
        val tvQuantity = helper.getView<TextView>(R.id.tv_quantity)
        val tvWeight = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_weight)
        val tvAmount = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_amount)

        tvName.text = item.fullName
        // Package count is formatted with zero decimals, amount with two.
        tvQuantity.text = NumberUtils.toString(item.total_package,0)
        // The weight string is shown exactly as stored, with no number formatting.
        tvWeight.text = item.weightWithUnit
        tvAmount.text = NumberUtils.toString(item.total_amount,2)
    }
}

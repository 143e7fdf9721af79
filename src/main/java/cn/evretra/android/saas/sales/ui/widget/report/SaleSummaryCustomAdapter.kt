/*
 * Binds one sales-summary row per customer. It shows the customer name, a sale count suffixed with
 * 笔, a rounding-off amount suffixed with 元, and the package, weight and amount totals. The totals
 * are copied as given; only the rounding-off amount is formatted first.
 */
package cn.evretra.android.saas.sales.ui.widget.report

import android.widget.TextView

import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.SaleSummaryCustom

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class SaleSummaryCustomAdapter(data: List<SaleSummaryCustom>?) : BaseQuickAdapter<SaleSummaryCustom, BaseViewHolder>(R.layout.item_list_sale_summary_custom, data) {
    override fun convert(helper: BaseViewHolder, item: SaleSummaryCustom) {
        val custom_name = helper.getView<TextView>(R.id.custom_name)
        // The view with id sale_count receives the customer's sale count.
        val custom_count = helper.getView<TextView>(R.id.sale_count)
        val molin_amount = helper.getView<TextView>(R.id.molin_amount)
        val tv_product_count = helper.getView<TextView>(R.id.tv_product_count)
        val tv_weight = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_weight)
        val tv_amount = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_amount)
        val tv_weight_unit = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_weight_unit)
        custom_name.text = item.customName
        custom_count.text = "销售笔数: ${item.sellCount}笔"
        // floorAmount is passed through NumberUtils.toStringDecimal before the 元 suffix is added,
        // unlike the totals below, which are shown raw.
        molin_amount.text = "抹零金额: ${NumberUtils.toStringDecimal(item.floorAmount)}元"
        tv_product_count.text = item.totalPackage
        tv_weight.text = item.totalWeight
        tv_amount.text = item.totalAmount
        // The weight header carries the unit string, for example 销售重量(kg).
        tv_weight_unit.text = String.format("销售重量(%s)", item.weightUnitStr)
    }
}

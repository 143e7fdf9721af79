/*
 * Binds one sales-summary row per batch, copying the batch number, work type, package count,
 * weight and amount strings straight onto their views. The owner line is prefixed with a label
 * picked from agentSellId.
 */
package cn.evretra.android.saas.sales.ui.widget.report

import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.SaleSummaryBatch

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class SaleSummaryBatchAdapter(data: List<SaleSummaryBatch>?) : BaseQuickAdapter<SaleSummaryBatch, BaseViewHolder>(R.layout.item_list_sale_summary_batch, data) {
    override fun convert(helper: BaseViewHolder, item: SaleSummaryBatch) {
        val batch_name = helper.getView<TextView>(R.id.batch_name)
        val is_sell = helper.getView<TextView>(R.id.is_sell)
        val owner_name = helper.getView<TextView>(R.id.owner_name)
        val tv_product_count = helper.getView<TextView>(R.id.tv_product_count)
        val tv_weight = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_weight)
        val tv_amount = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_amount)
        val tv_weight_unit = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_weight_unit)
        // An agentSellId of exactly "0" gets the supplier label 供应商. Any other value gets the
        // owner label 货主, so "0: Zhang" and "12: Zhang" render differently.
        val sellType = if (item.agentSellId.equals("0")) "供应商" else "货主"
        owner_name.text = "$sellType: ${item.soName}"
        is_sell.text = item.workType
        batch_name.text = item.batchNumber
        tv_product_count.text = item.totalPackage
        tv_weight.text = item.totalWeight
        tv_amount.text = item.totalAmount
        // The unit is put into the weight header, for example "kg" yields 销售重量(kg).
        tv_weight_unit.text = String.format("销售重量(%s)", item.weightUnitStr)
    }
}

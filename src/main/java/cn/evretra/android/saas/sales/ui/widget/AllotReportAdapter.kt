/*
 * Binds each AllotReportEntity to a row of item_allot_report. An optional line joins owner, batch
 * and board, then every other field is written behind a fixed Chinese label, and finally the part
 * after each label is coloured with color_2f. Values are shown as the entity provides them, with
 * no number formatting or unit conversion in this adapter.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.TextView
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.AllotReportEntity
import cn.evretra.android.saas.sales.util.SpanUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * description: 调拨报表明细适配器
 * <p>
 **/
class AllotReportAdapter(data: List<AllotReportEntity>?) : BaseQuickAdapter<AllotReportEntity, BaseViewHolder>(R.layout.item_allot_report, data) {
    override fun convert(helper: BaseViewHolder, item: AllotReportEntity?) {
        // Views are looked up before the null check, so a null item leaves the recycled row with
        // its old text.
        val tvProductName: TextView = helper.getView(R.id.tv_product_name)
        val tvSupplier: TextView = helper.getView(R.id.tv_supplier_name)
        val tvWarehouseOut: TextView = helper.getView(R.id.tv_warehouse_out)
        val tvWarehouseIn: TextView = helper.getView(R.id.tv_warehouse_in)
        val tvPackage: TextView = helper.getView(R.id.tv_package)
        val tvWeight: TextView = helper.getView(R.id.tv_weight)
        val tvBusinessDate: TextView = helper.getView(R.id.tv_tdate)
        val tvCostPriceBefore: TextView = helper.getView(R.id.tv_allot_price_before)
        val tvTotalPriceBefore: TextView = helper.getView(R.id.tv_amount_before)
        val tvPriceAfter: TextView = helper.getView(R.id.tv_allot_price_after)
        val tvTotalPriceAfter: TextView = helper.getView(R.id.tv_amount_after)
        val tvAdjustPrice: TextView = helper.getView(R.id.tv_allot_price_diff)
        val tvAdjustCost: TextView = helper.getView(R.id.tv_total_amount_diff)
        item?.let {
            tvProductName.text = it.defineName
            val builder = StringBuilder()
            // Each present piece is appended in order and owner and batch end in three spaces;
            // with only owner and board set the line is the owner, three spaces, then 板号 and the
            // number.
            if (it.belongUserName.isNullOrEmpty().not()) {
                builder.append("${it.belongUserName}   ")
            }
            if (it.batchNumber.isNullOrEmpty().not()) {
                builder.append("${it.batchNumber}   ")
            }
            if (it.boardNumber.isNullOrEmpty().not()) {
                builder.append("板号：${it.boardNumber}")
            }
            val belong = builder
            // The trim ignores those trailing spaces, so the line hides only when all three pieces
            // were empty.
            tvSupplier.visibility = if (belong.trim().isEmpty()) View.GONE else View.VISIBLE
            tvSupplier.text = belong
            tvWarehouseOut.text = "调出仓：${it.outWarehouseName}"
            tvWarehouseIn.text = "调入仓：${it.inWarehouseName}"
            // Package and weight lines are both always shown, each with its own label.
            tvPackage.text = "调拨数量：${it.packageText}"
            tvWeight.text = "调拨重量：${it.weightText}"
            tvBusinessDate.text = "业务日期：${it.tdate}"
            tvCostPriceBefore.text = "调拨前单价：${it.costPrice}"
            tvTotalPriceBefore.text = "调拨前成本：${it.beforeCost}"
            tvPriceAfter.text = "调拨后单价：${it.price}"
            tvTotalPriceAfter.text = "调拨后成本：${it.cost}"
            tvAdjustPrice.text = "调拨单价差额：${it.adjustPrice}"
            tvAdjustCost.text = "调拨成本差额：${it.adjustCost}"

            // Spans are applied only after every text is set, since a later text assignment would
            // replace them; each prefix passed must be the exact label written above for that
            // view.
            SpanUtil.setTextColorSpanAfter(tvWarehouseOut, ContextCompat.getColor(mContext, R.color.color_2f), "调出仓：")
            SpanUtil.setTextColorSpanAfter(tvWarehouseIn, ContextCompat.getColor(mContext, R.color.color_2f), "调入仓：")

            SpanUtil.setTextColorSpanAfter(tvPackage, ContextCompat.getColor(mContext, R.color.color_2f), "调拨数量：")
            SpanUtil.setTextColorSpanAfter(tvWeight, ContextCompat.getColor(mContext, R.color.color_2f), "调拨重量：")
            SpanUtil.setTextColorSpanAfter(tvBusinessDate, ContextCompat.getColor(mContext, R.color.color_2f), "业务日期：")
            SpanUtil.setTextColorSpanAfter(tvCostPriceBefore, ContextCompat.getColor(mContext, R.color.color_2f), "调拨前单价：")
            SpanUtil.setTextColorSpanAfter(tvTotalPriceBefore, ContextCompat.getColor(mContext, R.color.color_2f), "调拨前成本：")
            SpanUtil.setTextColorSpanAfter(tvPriceAfter, ContextCompat.getColor(mContext, R.color.color_2f), "调拨后单价：")
            SpanUtil.setTextColorSpanAfter(tvTotalPriceAfter, ContextCompat.getColor(mContext, R.color.color_2f), "调拨后成本：")
            SpanUtil.setTextColorSpanAfter(tvAdjustPrice, ContextCompat.getColor(mContext, R.color.color_2f), "调拨单价差额：")
            SpanUtil.setTextColorSpanAfter(tvAdjustCost, ContextCompat.getColor(mContext, R.color.color_2f), "调拨成本差额：")
        }
    }
}

/*
 * Binds one staff row of a sales summary report: the seller name, the customer count, the
 * rounded-off (抹零) amount in 元, and the package, weight and amount totals. The weight column title
 * carries the item's weight unit.
 */
package cn.evretra.android.saas.sales.ui.widget.report

import android.widget.TextView

import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.SaleSummaryStaff

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 销售汇总员工列表
 */
class SaleSummaryStaffAdapter(data: List<SaleSummaryStaff>) :
        BaseQuickAdapter<SaleSummaryStaff, BaseViewHolder>(R.layout.item_list_sale_summary_staff, data) {
    /**
     * item is non-null here, and every view is written on each bind, so recycled rows never keep
     * old values.
     */
    override fun convert(helper: BaseViewHolder, item: SaleSummaryStaff) {
        val tvName = helper.getView<TextView>(R.id.staff_name)
        val tvCustomCount = helper.getView<TextView>(R.id.custom_count)
        val tvMolinAmount = helper.getView<TextView>(R.id.molin_amount)
        val tvProductCount = helper.getView<TextView>(R.id.tv_product_count)
        // R.id.tv_weight receives the weight total, while R.id.tv_sale_weight receives the unit
        // title.
        val tvSaleWeight = helper.getView<TextView>(R.id.tv_weight)
        val tvAmount = helper.getView<TextView>(R.id.tv_amount)
        val tvWeight = helper.getView<TextView>(R.id.tv_sale_weight)
        tvName.text = item.sellUserName
        tvCustomCount.text = "客户数量: " + item.customCount + "个"
        // Only floorAmount goes through toStringDecimal; customCount and the totals are shown as
        // given.
        tvMolinAmount.text = "抹零金额: " + NumberUtils.toStringDecimal(item.floorAmount) + "元"

        tvProductCount.text = item.totalPackage
        tvSaleWeight.text = item.totalWeight
        tvAmount.text = item.totalAmount

        tvWeight.text = String.format("销售重量(%s)", item.weightUnitStr)
    }
}

/*
 * Renders selected split goods on the inbound side: name, warehouse name, batch number, and a
 * quantity string shaped by the item's ifFixed kind. It also shows the inbound cost price and the
 * total cost. It inflates the item_split_select_out layout shared with SplitSelectOutAdapter.
 */
package cn.evretra.android.saas.sales.ui.widget.split

import android.widget.TextView

import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.split.SplitSelectedGoods
import cn.evretra.android.saas.sales.util.SystemSettingsUtils
import cn.evretra.android.saas.sales.util.TransformUtil
import cn.evretra.android.saas.sales.util.UnitUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

open class SplitSelectInAdapter(data: List<SplitSelectedGoods>?) : BaseQuickAdapter<SplitSelectedGoods, BaseViewHolder>(R.layout.item_split_select_out, data) {

    override fun convert(helper: BaseViewHolder, item: SplitSelectedGoods?) {
        val tvNumber = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_number)
        val tvCostPrice = helper.getView<TextView>(cn.evretra.android.saas.sales.R.id.tv_cost_price)
        val tvSubTotal = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_sub_total)

        item?.apply {
            var number = ""
            helper.setText(com.iyuhu.trade.erp.R.id.tv_goods_name, this.name)
            // Warehouse name is written and then given setGone with true, the opposite flag from
            // the one SplitSelectOutAdapter passes for this view.
            helper.setText(cn.evretra.android.saas.sales.R.id.tv_warehouse_child_name, warehouseName)
                .setGone(cn.evretra.android.saas.sales.R.id.tv_warehouse_child_name, true)
                .setText(com.iyuhu.trade.erp.R.id.tv_batch_number, this.batchNumber)

            // Checks run top to bottom, so isFixedMultiUnit wins over isFixed. Multi-unit shows
            // packageValue plus unitName, bulk shows only weight with the system weight unit, and
            // fixed shows packageValue with a piece label. Any other kind shows pieces and weight
            // run together with no separator.
            when {
                TransformUtil.isFixedMultiUnit(this.ifFixed) -> number = NumberUtils.toStringDecimal(this.packageValue) + this.unitName
                TransformUtil.isBulk(this.ifFixed) -> number = NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(this.weight)) + SystemSettingsUtils.getWeightUnit()
                TransformUtil.isFixed(this.ifFixed) -> number = NumberUtils.toStringDecimal(this.packageValue) + "件"
                else -> number = NumberUtils.toStringDecimal(this.packageValue) + "件" + NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(this.weight)) + SystemSettingsUtils.getWeightUnit()
            }

            tvNumber.text = "数量：$number"

            // The flag given to getPriceWithUnit is true for fixed and multi-unit kinds, and both
            // checks always run because Kotlin's or does not short-circuit. The price is formatted
            // to 6 decimals and then passed through subZeroAndDot.
            tvCostPrice.text = "入库成本：" + NumberUtils.subZeroAndDot(NumberUtils.toString(UnitUtils.getPriceWithUnit(TransformUtil.isFixed(this.ifFixed) or TransformUtil.isFixedMultiUnit(this.ifFixed), this.costPrice), 6))
            // Subtotal uses the same 6-decimal formatting and trimming as the cost price, with a ¥
            // prefix.
            tvSubTotal.text = "¥" + NumberUtils.subZeroAndDot(NumberUtils.toString(this.totalCostAmount, 6))
        }
    }
}

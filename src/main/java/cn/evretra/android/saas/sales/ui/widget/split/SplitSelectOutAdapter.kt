/*
 * Renders selected split goods on the outbound side with the same layout and quantity rules as
 * SplitSelectInAdapter, and adds a batch block that can also hold a board number. Board display
 * depends on the global SystemSettingsUtils.isOpenBoard setting as well as on each item's
 * boardNumber. The cost label marks the price as outbound cost.
 */
package cn.evretra.android.saas.sales.ui.widget.split

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.split.SplitSelectedGoods
import cn.evretra.android.saas.sales.util.SystemSettingsUtils
import cn.evretra.android.saas.sales.util.TransformUtil
import cn.evretra.android.saas.sales.util.UnitUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

open class SplitSelectOutAdapter(data: List<SplitSelectedGoods>?) : BaseQuickAdapter<SplitSelectedGoods, BaseViewHolder>(R.layout.item_split_select_out, data) {

    override fun convert(helper: BaseViewHolder, item: SplitSelectedGoods?) {
        val llBatch = helper.getView<LinearLayout>(com.iyuhu.trade.erp.R.id.ll_batch)
        val tvBatchNumber = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_batch_number)
        val tvBoardNumber = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_board_number)
        val tvNumber = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_number)
        val tvCostPrice = helper.getView<TextView>(cn.evretra.android.saas.sales.R.id.tv_cost_price)
        val tvSubTotal = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_sub_total)

        item?.apply {
            var number = ""
            helper.setText(com.iyuhu.trade.erp.R.id.tv_goods_name, this.name)
                .setGone(cn.evretra.android.saas.sales.R.id.tv_warehouse_child_name, false)
            // The block hides only when batchNumber is null or empty and, in addition, boards are
            // switched off or boardNumber is null or empty. Example: empty batch, boards on and
            // boardNumber "A1" keep it visible so the board line can appear.
            llBatch.visibility = if (this.batchNumber.isNullOrEmpty() and (!SystemSettingsUtils.isOpenBoard() or this.boardNumber.isNullOrEmpty())) View.GONE else View.VISIBLE

            tvBatchNumber.text = this.batchNumber
            // Uses the same board condition as the block above, so the board line never shows
            // inside a hidden block.
            if (SystemSettingsUtils.isOpenBoard() && !this.boardNumber.isNullOrEmpty()) {
                tvBoardNumber.visibility = View.VISIBLE
                tvBoardNumber.text = "板号：" + this.boardNumber
            } else {
                tvBoardNumber.visibility = View.GONE
            }

            when {
                // Order matters: multi-unit is checked before bulk, and bulk before fixed. The
                // fallback joins the piece count and the weight with no separator.
                TransformUtil.isFixedMultiUnit(this.ifFixed) -> number = NumberUtils.toStringDecimal(this.packageValue) + this.unitName
                TransformUtil.isBulk(this.ifFixed) -> number = NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(this.weight)) + SystemSettingsUtils.getWeightUnit()
                TransformUtil.isFixed(this.ifFixed) -> number = NumberUtils.toStringDecimal(this.packageValue) + "件"
                else -> number = NumberUtils.toStringDecimal(this.packageValue) + "件" + NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(this.weight)) + SystemSettingsUtils.getWeightUnit()
            }

            tvNumber.text = "数量：$number"

            // The price flag is true for fixed and multi-unit kinds. The value is printed to 6
            // decimals and then passed through subZeroAndDot.
            tvCostPrice.text = "出库成本：" + NumberUtils.subZeroAndDot(NumberUtils.toString(UnitUtils.getPriceWithUnit(TransformUtil.isFixed(this.ifFixed) or TransformUtil.isFixedMultiUnit(this.ifFixed), this.costPrice), 6))
            // Subtotal gets the same 6-decimal formatting and trimming, prefixed with ¥.
            tvSubTotal.text = "¥" + NumberUtils.subZeroAndDot(NumberUtils.toString(this.totalCostAmount, 6))
        }
    }
}

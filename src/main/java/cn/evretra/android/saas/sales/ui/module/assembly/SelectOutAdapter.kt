/*
 * Binds SplitSelectedGoods entries into item_split_select_out rows. convert fills the goods name,
 * warehouse, batch and an optional board number. It also fills a quantity string chosen by the
 * item's ifFixed type through TransformUtil, the converted cost price and the cost amount.
 * setNewData only hands new data to the base adapter.
 */
package cn.evretra.android.saas.sales.ui.module.assembly

import android.view.View
import android.widget.TextView

import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.split.SplitSelectedGoods
import cn.evretra.android.saas.sales.util.SystemSettingsUtils
import cn.evretra.android.saas.sales.util.TransformUtil
import cn.evretra.android.saas.sales.util.UnitUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class SelectOutAdapter @JvmOverloads constructor(data: List<SplitSelectedGoods>? = null) : BaseQuickAdapter<SplitSelectedGoods, BaseViewHolder>(R.layout.item_split_select_out, data) {

    /**
     * A null item sets nothing at all, so a recycled row keeps the texts and visibility from its
     * last binding.
     */
    override fun convert(helper: BaseViewHolder, item: SplitSelectedGoods?) {
        val tvNumber = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_number)
        val tvCostPrice = helper.getView<TextView>(R.id.tv_cost_price)
        val tvSubTotal = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_sub_total)
        val tvBoardNumber = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_board_number)

        if (item != null) {
            // The board line shows only when the board setting is on and the item has a non-empty
            // board number. Kotlin's infix and evaluates both sides every time.
            if (SystemSettingsUtils.isOpenBoard() and !item.boardNumber.isNullOrEmpty()) {
                tvBoardNumber.visibility = View.VISIBLE
                tvBoardNumber.text = "板号：" + item.boardNumber
            } else {
                tvBoardNumber.visibility = View.GONE
            }

            helper.setText(com.iyuhu.trade.erp.R.id.tv_goods_name, item.name)
                    .setText(R.id.tv_warehouse_child_name, item.warehouseName)
                    .setGone(R.id.tv_warehouse_child_name, true)
                    .setGone(com.iyuhu.trade.erp.R.id.ll_batch, !item.batchNumber.isNullOrEmpty())
                    .setText(com.iyuhu.trade.erp.R.id.tv_batch_number, item.batchNumber)

            // Quantity text by type: fixed multi-unit uses packageValue with the item's own
            // unitName, bulk uses only the converted weight with the system weight unit, and fixed
            // uses packageValue with the piece label. Any other type joins both, e.g. packageValue
            // 3 and weight 12.5 give the formatted 3, the piece label, the formatted converted
            // weight and the unit, with no separator between them.
            val numberStr: String = if (TransformUtil.isFixedMultiUnit(item.ifFixed)) NumberUtils.toStringDecimal(item.packageValue) + item.unitName else {
                if (TransformUtil.isBulk(item.ifFixed)) {
                    NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(item.weight)) + SystemSettingsUtils.getWeightUnit()
                } else {
                    if (TransformUtil.isFixed(item.ifFixed)) {
                        NumberUtils.toStringDecimal(item.packageValue) + "件"
                    } else {
                        NumberUtils.toStringDecimal(item.packageValue) + "件" + NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(item.weight)) + SystemSettingsUtils.getWeightUnit()
                    }
                }
            }
            tvNumber.text = "数量：" + numberStr

            // The price conversion flag is true for fixed and fixed multi-unit goods and false for
            // bulk and other types. The converted price goes through NumberUtils.toString with 4,
            // then subZeroAndDot.
            tvCostPrice.text = "出库成本：" + NumberUtils.subZeroAndDot(NumberUtils.toString(UnitUtils.getPriceWithUnit(TransformUtil.isFixed(item.ifFixed) or TransformUtil.isFixedMultiUnit(item.ifFixed), item.costPrice), 4))
            tvSubTotal.text = "¥" + NumberUtils.toStringDecimal(item.costAmount);
        }

    }

    /**
     * Adds nothing beyond the base class call.
     */
    override fun setNewData(data: MutableList<SplitSelectedGoods>?) {
        super.setNewData(data)
    }
}

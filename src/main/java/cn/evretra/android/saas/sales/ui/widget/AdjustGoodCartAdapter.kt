/*
 * Binds each goods item of the stock-check cart to a row showing its name, a batch block, an
 * optional board number and a stock quantity text. Agent items fill the batch block from owner
 * name and container number, and other items from category name and batch number. The quantity
 * format depends on the item's fixed or bulk mode and on isIn. Delete taps go to the child-click
 * listener and taps on the content go to the item-click listener.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import cn.evretra.android.common.util.NumberUtils
import com.iyuhu.trade.erp.R
import cn.evretra.android.saas.sales.entity.GoodsItem
import cn.evretra.android.saas.sales.util.SystemSettingsUtils
import cn.evretra.android.saas.sales.util.TransformUtil
import cn.evretra.android.saas.sales.util.UnitUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 盘点商品 购物车列表
 */
class AdjustGoodCartAdapter(data: List<GoodsItem>) : BaseQuickAdapter<GoodsItem, BaseViewHolder>(cn.evretra.android.saas.sales.R.layout.item_check_good_cart, data) {

    /**
     * When true, fixed multi-unit items show 件 instead of their unitName. Setting it does not
     * redraw rows that are already bound.
     */
    var isIn: Boolean = false

    override fun convert(helper: BaseViewHolder, item: GoodsItem?) {
        val llBatch = helper.getView<LinearLayout>(R.id.ll_batch)
        val tvOwner = helper.getView<TextView>(R.id.tv_owner)
        val tvBatchNumber = helper.getView<TextView>(R.id.tv_batch_number)
        val tvBoardNumber = helper.getView<TextView>(R.id.tv_board_number)
        val tvBeforeStock = helper.getView<TextView>(cn.evretra.android.saas.sales.R.id.tv_before_stock)
        item?.let {
            helper.setText(R.id.tv_name, it.name)

            if (it.isAgent) {
                // The block hides only when all three parts would be empty. The board number
                // counts only when boards are enabled, the same test that shows tvBoardNumber
                // below.
                llBatch.visibility = if (it.ownerName.isNullOrEmpty() && it.containerNo.isEmpty() && (!SystemSettingsUtils.isOpenBoard() || it.boardNumber.isNullOrEmpty())) View.GONE else View.VISIBLE
                tvOwner.text = it.ownerName
                tvBatchNumber.text = it.containerNo
            } else {
                llBatch.visibility = if (it.catName.isNullOrEmpty() && it.batchNumber.isEmpty() && (!SystemSettingsUtils.isOpenBoard() || it.boardNumber.isNullOrEmpty())) View.GONE else View.VISIBLE
                tvOwner.text = it.catName
                tvBatchNumber.text = it.batchNumber
            }

            if (SystemSettingsUtils.isOpenBoard() && !it.boardNumber.isNullOrEmpty()) {
                tvBoardNumber.visibility = View.VISIBLE
                tvBoardNumber.text = "板号：${it.boardNumber}"
            } else {
                tvBoardNumber.visibility = View.GONE
            }
            // Example: a package value of 3 in the fallback case gives 3件 followed directly by the
            // converted weight and the configured unit, with no separator.
            val stockNumber = when {
                TransformUtil.isFixedMultiUnit(it.isFixed) -> NumberUtils.toStringDecimal(it.packageValue) + if (!isIn) it.unitName else "件"
                TransformUtil.isBulk(it.isFixed) -> NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(NumberUtils.toString(it.weight))) + SystemSettingsUtils.getWeightUnit()
                TransformUtil.isFixed(it.isFixed) -> NumberUtils.toStringDecimal(it.packageValue) + "件"
                else -> NumberUtils.toStringDecimal(it.packageValue) + "件" + NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(NumberUtils.toString(it.weight))) + SystemSettingsUtils.getWeightUnit()
            }
            tvBeforeStock.text = stockNumber
            helper.addOnClickListener(R.id.tv_delete)
            // The click passes layoutPosition, and onItemClickListener is called without a null
            // check, so a listener must be set before rows can be tapped.
            helper.getView<View>(cn.evretra.android.saas.sales.R.id.content).setOnClickListener {
                onItemClickListener.onItemClick(this@AdjustGoodCartAdapter, it, helper.layoutPosition)
            }
        }
    }
}

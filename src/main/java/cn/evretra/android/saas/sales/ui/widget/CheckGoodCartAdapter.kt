/*
 * Binds one goods item to a row in the stock check cart. The row shows its name, a batch line, an
 * optional board number, and the stock before and after the check, and it wires the delete button
 * and the row body to the adapter's listeners. The batch line reads owner and container fields for
 * agent items and category and batch fields for the rest, using the same views for both.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.GoodsItem
import cn.evretra.android.saas.sales.util.GoodUtil
import cn.evretra.android.saas.sales.util.SystemSettingsUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.iyuhu.trade.erp.R as ErpR

class CheckGoodCartAdapter(data: List<GoodsItem>) : BaseQuickAdapter<GoodsItem, BaseViewHolder>(R.layout.item_check_good_cart, data) {
    override fun convert(helper: BaseViewHolder, item: GoodsItem?) {
        val llBatch = helper.getView<LinearLayout>(ErpR.id.ll_batch)
        val tvOwner = helper.getView<TextView>(ErpR.id.tv_owner)
        val tvBatchNumber = helper.getView<TextView>(ErpR.id.tv_batch_number)
        val tvBoardNumber = helper.getView<TextView>(ErpR.id.tv_board_number)
        val tvBeforeStock = helper.getView<TextView>(R.id.tv_before_stock)
        val tvCheckStock = helper.getView<TextView>(R.id.tv_check_stock)
        item?.run {
            helper.setText(ErpR.id.tv_name, name)
            if (isAgent) {
                // The batch line hides only when all three parts are blank: no owner name, no
                // container number, and no board number to show (the board setting is off or the
                // number is empty).
                llBatch.visibility =
                    if (ownerName.isNullOrEmpty() and containerNo.isEmpty() and
                        (!SystemSettingsUtils.isOpenBoard() or boardNumber.isNullOrEmpty())
                    ) View.GONE else View.VISIBLE
                tvOwner.visibility =
                    if (ownerName.isNullOrEmpty()) View.GONE else View.VISIBLE
                tvOwner.text = ownerName
                tvBatchNumber.text = containerNo
            } else {
                // The same rule as the agent branch, but using the category name and batch number.
                llBatch.visibility =
                    if (catName.isNullOrEmpty() and batchNumber.isEmpty() and
                        (!SystemSettingsUtils.isOpenBoard() or boardNumber.isNullOrEmpty())
                    ) View.GONE else View.VISIBLE
                tvOwner.visibility =
                    if (catName.isNullOrEmpty()) View.GONE else View.VISIBLE
                tvOwner.text = catName
                tvBatchNumber.text = batchNumber
            }
            // This condition is the inverse of the board term in the batch line checks, so the
            // board number appears exactly when that term counts as not blank.
            tvBoardNumber.visibility =
                if (SystemSettingsUtils.isOpenBoard() and !boardNumber.isNullOrEmpty()) View.VISIBLE else View.GONE
            if (tvBoardNumber.visibility == View.VISIBLE) {
                tvBoardNumber.text = "板号：$boardNumber"
            }
            // The before-stock text passes the maximum package and weight values as strings, while
            // the checked stock below passes packageValue and weight as they are.
            tvBeforeStock.text = GoodUtil.getCheckBeforeStockAttr(
                isFixed,
                maxPackageValue.toString(),
                maxWeight.toString(),
                unitList
            )
            tvCheckStock.text =
                GoodUtil.getCheckStockAttr(isFixed, packageValue, weight, unitList)

            // Registering tv_delete as a child click routes its taps to the adapter's item child
            // click listener instead of the row click.
            helper.addOnClickListener(ErpR.id.tv_delete)
            // The row click is sent to onItemClickListener with no null check, so a listener must
            // be set before a row is tapped.
            helper.getView<View>(R.id.content).setOnClickListener {
                onItemClickListener.onItemClick(
                    this@CheckGoodCartAdapter,
                    it,
                    helper.layoutPosition
                )
            }
        }
    }
}

/*
 * Binds one counted-goods cart row: name, a batch area, an optional board number, stock before and
 * after counting, plus delete and row taps. The isAgent flag picks which pair of fields fills the
 * owner and batch text views, and the board setting from SystemSettingsUtils decides whether the
 * board number takes part. Stock strings are built by GoodUtil from the fixed flag, package and
 * weight values and the unit list.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.checkx.CheckGoods
import cn.evretra.android.saas.sales.util.GoodUtil
import cn.evretra.android.saas.sales.util.SystemSettingsUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.iyuhu.trade.erp.R.id as ViewId

class CheckAllGoodCartAdapter(data: MutableList<CheckGoods>?) : BaseQuickAdapter<CheckGoods, BaseViewHolder>(R.layout.item_check_good_cart, data) {
    override fun convert(helper: BaseViewHolder, item: CheckGoods?) {
        val llBatch = helper.getView<LinearLayout>(ViewId.ll_batch)
        val tvOwner = helper.getView<TextView>(ViewId.tv_owner)
        val tvBatchNumber = helper.getView<TextView>(ViewId.tv_batch_number)
        val tvBoardNumber = helper.getView<TextView>(ViewId.tv_board_number)
        val tvBeforeStock = helper.getView<TextView>(R.id.tv_before_stock)
        val tvCheckStock = helper.getView<TextView>(R.id.tv_check_stock)

        item?.let {
            helper.setText(ViewId.tv_name, item.name)

            if (item.isAgent) {
                // The batch area is hidden only when both fields are empty and no board number
                // would be shown, meaning the board feature is off or the number is empty; the
                // non-short-circuit and/or evaluate every operand.
                llBatch.visibility = if (item.ownerName.isNullOrEmpty() and item.containerNo.isNullOrEmpty() and (!SystemSettingsUtils.isOpenBoard() or item.boardNumber.isNullOrEmpty())) View.GONE else View.VISIBLE
                tvOwner.text = item.ownerName
                tvBatchNumber.text = item.containerNo
            } else {
                // Non-agent rows put category name and batch number in the same views. Example:
                // empty category and batch with the board feature on and board number "B1" keeps
                // the area visible.
                llBatch.visibility = if (item.catName.isNullOrEmpty() and item.batchNumber.isNullOrEmpty() and (!SystemSettingsUtils.isOpenBoard() or item.boardNumber.isNullOrEmpty())) View.GONE else View.VISIBLE
                tvOwner.text = item.catName
                tvBatchNumber.text = item.batchNumber
            }

            // Same board condition as above, so whenever this line shows, the batch area was left
            // visible.
            if (SystemSettingsUtils.isOpenBoard() and !item.boardNumber.isNullOrEmpty()) {
                tvBoardNumber.visibility = View.VISIBLE
                tvBoardNumber.text = "板号：${item.boardNumber}"
            } else {
                tvBoardNumber.visibility = View.GONE
            }

            // Both stock texts take the same kind of inputs: fixed flag, package count, weight and
            // unit list.
            tvBeforeStock.text = GoodUtil.getCheckBeforeStockAttr(item.isFixed, item.beforePackage, item.beforeWeight, item.unitList)
            tvCheckStock.text = GoodUtil.getCheckStockAttr(item.isFixed, item.packageValue, item.weight, item.unitList)

            // Delete taps go to the adapter's child-click listener.
            helper.addOnClickListener(ViewId.tv_delete)
            // Content taps are forwarded as an item click with the position read at tap time, so
            // it stays right if rows moved since binding.
            helper.getView<View>(R.id.content).setOnClickListener {
                onItemClickListener.onItemClick(this, it, helper.layoutPosition)
            }
        }
    }
}

/*
 * Binds goods rows for an adjustment list. Each row shows the goods name, an optional batch block,
 * an optional board number, a quantity line and a market value. Agent items build the batch block
 * from owner and container number, and other items use batch number. The board number counts only
 * when the board setting is on. The isOut flag, set on the adapter, changes one unit label and
 * whether the market value is shown.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.GoodsItem
import cn.evretra.android.saas.sales.util.SystemSettingsUtils
import cn.evretra.android.saas.sales.util.TransformUtil
import cn.evretra.android.saas.sales.util.UnitUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class AdjustGoodAdapter(data: List<GoodsItem>): BaseQuickAdapter<GoodsItem, BaseViewHolder>(R.layout.item_agent_adjust_good, data) {

    /**
     * Read on every bind. It picks item.unitName over "件" in the fixed multi-unit quantity and
     * controls whether the market value shows.
     */
    var isOut = true

    override fun convert(helper: BaseViewHolder, item: GoodsItem?) {
        val llBatch: LinearLayout = helper.getView(R.id.ll_batch)
        val tvOwner: TextView = helper.getView(R.id.tv_owner)
        val tvBatchNumber: TextView = helper.getView(R.id.tv_batch_number)
        val tvBoardNumber: TextView = helper.getView(R.id.tv_board_number)
        val tvNumber: TextView = helper.getView(R.id.tv_number)
        val tvWorth: TextView = helper.getView(R.id.tv_worth)
        if (item != null) {
            helper.setText(R.id.tv_goods_name, item.name)
            if (item.isAgent) {
                // For agent items, the block is hidden only when owner and container number are
                // both empty and no board number would show. An owner that is empty while
                // containerNo is "A1" still shows the block.
                val isGoneBatch = (item.ownerName.isNullOrEmpty() && item.containerNo.isEmpty())
                        && (!SystemSettingsUtils.isOpenBoard() || item.boardNumber.isNullOrEmpty())
                llBatch.visibility = if (isGoneBatch) View.GONE else View.VISIBLE
                tvOwner.visibility = if (item.ownerName.isNullOrEmpty()) View.GONE else View.VISIBLE
                tvOwner.text = item.ownerName
                tvBatchNumber.text = item.containerNo
            } else {
                // Non-agent items use batchNumber instead of container number and never show an
                // owner.
                llBatch.visibility = if (item.batchNumber.isEmpty() && (!SystemSettingsUtils.isOpenBoard() || item.boardNumber.isNullOrEmpty())) View.GONE else View.VISIBLE
                tvOwner.visibility = View.GONE
                tvBatchNumber.text = item.batchNumber
            }
            // Same board test as used for the batch block, so the block is never hidden while a
            // board number would appear in it.
            if (SystemSettingsUtils.isOpenBoard() && !item.boardNumber.isNullOrEmpty()) {
                tvBoardNumber.visibility = View.VISIBLE
                tvBoardNumber.text = "板号：${item.boardNumber}"
            } else {
                tvBoardNumber.visibility = View.GONE
            }

            // The first TransformUtil check that holds picks the format. When none holds, the
            // piece count and the converted weight with its unit are shown together.
            val number: String = when {
                TransformUtil.isFixedMultiUnit(item.isFixed) -> "${NumberUtils.toStringDecimal(item.packageValue)}${if (isOut) item.unitName else "件"}"
                TransformUtil.isBulk(item.isFixed) -> "${NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(NumberUtils.toString(item.weight)))}${SystemSettingsUtils.getWeightUnit()}"
                TransformUtil.isFixed(item.isFixed) -> "${NumberUtils.toStringDecimal(item.packageValue)}件"
                else -> "${NumberUtils.toStringDecimal(item.packageValue)}件${NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(NumberUtils.toString(item.weight)))}${SystemSettingsUtils.getWeightUnit()}"
            }
            tvNumber.text = "数量：${number}"
            tvWorth.visibility = if(isOut) View.VISIBLE else View.GONE
            // The text is set even when the view is hidden, so it is ready if isOut changes and
            // the row rebinds.
            tvWorth.text = "当天市值：¥${NumberUtils.toStringDecimal(item.marketValue)}"
        }
    }
}

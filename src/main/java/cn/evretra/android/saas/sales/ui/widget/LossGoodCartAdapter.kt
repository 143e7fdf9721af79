/*
 * Binds one goods row per item: a batch area built from owner or category name, batch or container
 * number and an optional board number, then quantity and price text chosen by the item's unit
 * mode, and a money-formatted subtotal. isAgent picks which fields feed the batch area, and the
 * board number needs SystemSettingsUtils.isOpenBoard() to be true. Delete taps go to the adapter's
 * child-click listener, while taps on the content view go to the item click listener.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.GoodsItem
import cn.evretra.android.saas.sales.ext.formatMoneyText
import cn.evretra.android.saas.sales.util.SystemSettingsUtils
import cn.evretra.android.saas.sales.util.TransformUtil
import cn.evretra.android.saas.sales.util.UnitUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 损益单-商品
 */
class LossGoodCartAdapter(data: List<GoodsItem>?) : BaseQuickAdapter<GoodsItem, BaseViewHolder>(R.layout.item_loss_good_cart, data) {

    override fun convert(helper: BaseViewHolder, item: GoodsItem?) {
        val llBatch: LinearLayout = helper.getView(com.iyuhu.trade.erp.R.id.ll_batch)
        val tvOwner: TextView = helper.getView(com.iyuhu.trade.erp.R.id.tv_owner)
        val tvBatchNumber: TextView = helper.getView(com.iyuhu.trade.erp.R.id.tv_batch_number)
        val tvBoardNumber: TextView = helper.getView(com.iyuhu.trade.erp.R.id.tv_board_number)
        val tvGoodsNumber: TextView = helper.getView(R.id.tv_goods_number)
        val tvGoodsPrice: TextView = helper.getView(R.id.tv_goods_price)
        val tvSubTotal: TextView = helper.getView(com.iyuhu.trade.erp.R.id.tv_sub_total)
        item?.let {
            helper.setText(com.iyuhu.trade.erp.R.id.tv_name, it.name)
            if (it.isAgent) {//联营
                // The batch row is hidden only when all three parts are empty: no owner name, no
                // container number, and no board number to show. Kotlin's infix and/or evaluate
                // both sides every time.
                llBatch.visibility = if (it.ownerName.isNullOrEmpty() and it.containerNo.isEmpty() and (!SystemSettingsUtils.isOpenBoard() or it.boardNumber.isNullOrEmpty())) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
                // tvOwner shows ownerName here and catName in the self-run branch.
                tvOwner.visibility = if (!it.ownerName.isNullOrEmpty()) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                tvOwner.text = it.ownerName
                tvBatchNumber.text = it.containerNo
            } else {//自营
                llBatch.visibility = if (it.catName.isNullOrEmpty() and it.batchNumber.isEmpty() and (!SystemSettingsUtils.isOpenBoard() or it.boardNumber.isNullOrEmpty())) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
                tvOwner.visibility = if (!it.catName.isNullOrEmpty()) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                tvOwner.text = it.catName
                tvBatchNumber.text = it.batchNumber
            }

            // This uses the same board test as the batch-row checks above, so a board number never
            // appears inside a hidden batch row.
            if (SystemSettingsUtils.isOpenBoard() and !it.boardNumber.isNullOrEmpty()) {
                tvBoardNumber.visibility = View.VISIBLE
                tvBoardNumber.text = "板号：${it.boardNumber}"
            } else {
                tvBoardNumber.visibility = View.GONE
            }

            val multiCount: String
            val goodsPrice: String
            // The first matching mode wins. Fixed multi-unit shows packageValue with unitName, or
            // 件 when that is null or empty. isFix shows packageValue with 件. Bulk shows the
            // converted weight plus the configured unit, and the rest show both count and weight.
            // Only bulk and the fallback convert costPrice through getPriceWithUnit; the others
            // use it as is, or "" when null.
            if (TransformUtil.isFixedMultiUnit(it.isFixed)) {
                val unit = if (it.unitName.isNullOrEmpty()) {
                    "件"
                } else {
                    it.unitName
                }
                multiCount = NumberUtils.toStringDecimal(it.packageValue) + unit
                goodsPrice = it.costPrice ?: ""
            } else if (it.isFix) {
                multiCount = NumberUtils.toStringDecimal(it.packageValue) + "件"
                goodsPrice = it.costPrice ?: ""
            } else if (TransformUtil.isBulk(it.isFixed)) {
                multiCount = NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(it.weight)) + SystemSettingsUtils.getWeightUnit()
                goodsPrice = UnitUtils.getPriceWithUnit(false, it.costPrice)
            } else {
                multiCount = NumberUtils.toStringDecimal(it.packageValue) + "件" + NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(it.weight)) + SystemSettingsUtils.getWeightUnit()
                goodsPrice = UnitUtils.getPriceWithUnit(false, it.costPrice)
            }
            tvGoodsNumber.text = multiCount
            tvGoodsPrice.text = NumberUtils.toStringDecimal(goodsPrice)
            tvSubTotal.text = NumberUtils.toStringDecimal(it.totalCostAmount).formatMoneyText(true,0.75f)

            helper.addOnClickListener(com.iyuhu.trade.erp.R.id.tv_delete)

            // Here it is the clicked View, not the GoodsItem, and layoutPosition is read at click
            // time rather than bind time.
            helper.getView<View>(R.id.content).setOnClickListener {
                onItemClickListener.onItemClick(this, it, helper.layoutPosition)
            }
        }
    }

}

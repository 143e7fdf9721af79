/*
 * Binds each AllotOrderGoods to a row of item_allot_add_goods: name, owner or category with batch
 * and board, quantity, before and after unit prices, their difference and cost. The quantity and
 * price strings come from one of four branches picked by item.ifFixed, and the difference is
 * computed from those same strings. The four public flags are read on every bind, so rows already
 * on screen keep their text until they are bound again.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cn.evretra.android.common.util.sub
import cn.evretra.android.common.util.toDouble
import cn.evretra.android.common.util.toStringDecimal
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.AllotOrderGoods
import cn.evretra.android.saas.sales.util.SpanUtil
import cn.evretra.android.saas.sales.util.SystemSettingsUtils
import cn.evretra.android.saas.sales.util.TransformUtil
import cn.evretra.android.saas.sales.util.UnitUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * description: 商品列表适配器(新)
 * <p>
 **/
class AllotGoodsNewAdapter(data: List<AllotOrderGoods>?) : BaseQuickAdapter<AllotOrderGoods, BaseViewHolder>(R.layout.item_allot_add_goods, data) {

    /**
     * 是否显示调拨后单价
     */
    var isShowPrice = true

    /**
     * 是否显示调拨前单价
     */
    var isShowCostPrice = true

    /**
     * 是否显示单价差额
     */
    var isShowAdjustPrice = true

    /**
     * 是否可编辑
     */
    var isEdit = true

    override fun convert(helper: BaseViewHolder, item: AllotOrderGoods?) {
        // Views are looked up before the null check, so a null item leaves the recycled row
        // showing its previous content.
        val tvName: TextView = helper.getView(R.id.tv_name)


        val llBatch: LinearLayout = helper.getView(R.id.ll_batch)

        val tvOwner: TextView = helper.getView(R.id.tv_owner)

        val tvBatchNumber: TextView = helper.getView(R.id.tv_batch_number)

        val tvBoardNumber: TextView = helper.getView(R.id.tv_board_number)

        val tvCount: TextView = helper.getView(R.id.tv_allot_number)

        val tvCostPriceDiff: TextView = helper.getView(R.id.tv_allot_price_diff)

        val tvCostPrice: TextView = helper.getView(R.id.tv_allot_price_before)

        val tvTotalPrice: TextView = helper.getView(R.id.tv_allot_amount)

        val tvPrice: TextView = helper.getView(R.id.tv_allot_price_after)


        // The delete icon is VISIBLE only while isEdit is true and GONE otherwise; its clicks go
        // to the adapter's child click listener.
        item?.let {

            // 是否可编辑
            helper.setGone(R.id.iv_delete, isEdit).addOnClickListener(R.id.iv_delete)

            // 商品名称
            tvName.text = item.name

            // 货主、批次信息
            tvOwner.visibility = if (it.isAgent) {
                // For agent items the batch row hides only when owner and container number are
                // empty and no board number would show, that is when the board setting is off or
                // the item has none.
                llBatch.visibility = if (it.ownerName.isNullOrEmpty() && it.containerNo.isNullOrEmpty() && (!SystemSettingsUtils.isOpenBoard() || it.boardNumber.isNullOrEmpty())) View.GONE else View.VISIBLE
                tvOwner.text = it.ownerName
                tvBatchNumber.text = it.containerNo
                // As the block's last value this becomes tvOwner's visibility, so the owner hides
                // on its own when its name is empty while the row may still show the other fields.
                if (it.ownerName.isNullOrEmpty()) View.GONE else View.VISIBLE
            } else {
                llBatch.visibility = if (it.catName.isNullOrEmpty() && it.batchNumber.isNullOrEmpty() && (!SystemSettingsUtils.isOpenBoard() || it.boardNumber.isNullOrEmpty())) View.GONE else View.VISIBLE
                tvOwner.text = it.catName
                tvBatchNumber.text = it.batchNumber
                if (it.catName.isNullOrEmpty()) View.GONE else View.VISIBLE
            }

            // 展示板号
            if (SystemSettingsUtils.isOpenBoard() && !it.boardNumber.isNullOrEmpty()) {
                tvBoardNumber.visibility = View.VISIBLE
                tvBoardNumber.text = "板号：${it.boardNumber}"
            } else {
                tvBoardNumber.visibility = View.GONE
            }

            // 商品数量
            var tvBatchNumber: String
            // 实际价格
            var tvPrice1: String
            // 成本价
            var tvCostPrice1: String

            // From here tvBatchNumber is a local String that shadows the TextView and holds
            // quantity text. isFixedMultiUnit is tested before isBulk and isFixed, and any other
            // ifFixed value takes the last branch.
            when {
                TransformUtil.isFixedMultiUnit(item.ifFixed) -> {
                    tvBatchNumber = "${item.packageValue.toStringDecimal()}${item.unitName}"
                    tvPrice1 = item.price ?: ""
                    tvCostPrice1 = item.costPrice ?: ""
                }
                TransformUtil.isBulk(item.ifFixed) -> {
                    // Weight and both prices pass through UnitUtils for the configured weight
                    // unit, so the shown prices match that unit.
                    tvBatchNumber = "${UnitUtils.getWeightWithUnit(item.weight).toStringDecimal()}${SystemSettingsUtils.getWeightUnit()}"
                    tvPrice1 = UnitUtils.getPriceWithUnit(false, item.price)
                    tvCostPrice1 = UnitUtils.getPriceWithUnit(false, item.costPrice)
                }
                TransformUtil.isFixed(item.ifFixed) -> {
                    tvBatchNumber = "${item.packageValue.toStringDecimal()}件"
                    tvPrice1 = item.price ?: ""
                    tvCostPrice1 = item.costPrice ?: ""
                }
                else -> {
                    // Package count and weight sit side by side with no separator between them.
                    tvBatchNumber = "${item.packageValue.toStringDecimal()}件${UnitUtils.getWeightWithUnit(item.weight).toStringDecimal()}${SystemSettingsUtils.getWeightUnit()}"
                    tvPrice1 = UnitUtils.getPriceWithUnit(false, item.price)
                    tvCostPrice1 = UnitUtils.getPriceWithUnit(false, item.costPrice)
                }
            }
            // 商品总价
            val tvTotalPrice1 = item.totalAmount.toStringDecimal()

            // 调拨数量
            tvCount.text = "数量：$tvBatchNumber"
            if (isShowPrice) {
                tvPrice.text = "调拨后单价：¥${tvPrice1.toStringDecimal()}"
            } else {
                tvPrice.text = "调拨后单价：-"
            }
            if (isShowCostPrice) {
                tvCostPrice.text = "调拨前单价：¥${tvCostPrice1.toStringDecimal()}"
            } else {
                tvCostPrice.text = "调拨前单价：-"
            }
            if (isShowAdjustPrice) {
                // Takes sub of the after and before prices from the strings chosen above, so in
                // the weighted branches the difference is already in the displayed unit.
                val difference = sub(tvPrice1.toDouble(), tvCostPrice1.toDouble()).toStringDecimal()
                tvCostPriceDiff.text = "单价差额：¥$difference"
                // Only a non-zero difference gets the red span after the colon; the new text
                // replaces any earlier span, so a recycled row with zero difference keeps the
                // default colour.
                if (difference.toDouble() != 0.0) {
                    SpanUtil.setTextColorSpanAfter(tvCostPriceDiff, ContextCompat.getColor(mContext, R.color.color_ec0000), "：")
                }
            } else {
                tvCostPriceDiff.text = "单价差额：-"
            }
            tvTotalPrice.text = "成本：¥$tvTotalPrice1"
        }
    }

}

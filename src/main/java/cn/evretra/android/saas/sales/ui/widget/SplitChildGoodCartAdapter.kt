/*
 * Binds each selected split-goods entry into a cart row showing its name, batch or container
 * number, board number, quantity, unit price and subtotal. Whether the batch row and the board
 * label appear depends on the item's fields and on SystemSettingsUtils.isOpenBoard(). The item's
 * unit mode picks both the quantity text and how costPrice is shown. isAssemblyOrder only changes
 * how the price is formatted. Delete taps go through the adapter's child-click mechanism, while
 * taps on the content view are sent to the item click listener.
 */
package cn.evretra.android.saas.sales.ui.widget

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

class SplitChildGoodCartAdapter(dataList: MutableList<SplitSelectedGoods>)
    : BaseQuickAdapter<SplitSelectedGoods, BaseViewHolder>(R.layout.item_loss_good_cart, dataList) {

    /**
     * 组装单
     */
    var isAssemblyOrder = false

    /**
     * When item is null nothing is bound, so the recycled views keep the values from their last
     * bind.
     */
    override fun convert(helper: BaseViewHolder, item: SplitSelectedGoods?) {
        val llBatch = helper.getView<LinearLayout>(R.id.ll_batch)
        val tvBatchNumber = helper.getView<TextView>(R.id.tv_batch_number)
        val tvBoardNumber = helper.getView<TextView>(R.id.tv_board_number)
        //单位数量（件+重量）
        val tvGoodsNumber = helper.getView<TextView>(R.id.tv_goods_number)
        //单价
        val tvGoodsPrice = helper.getView<TextView>(R.id.tv_goods_price)
        //小计
        val tvSubTotal = helper.getView<TextView>(R.id.tv_sub_total)

        item?.run {
            // setGone with false hides the owner view on every row, whatever ownerName holds.
            helper.setText(R.id.tv_name, name).setGone(R.id.tv_owner, false)
            // For agent items the batch row stays visible if any of owner name, container number
            // or a displayable board number is present, and it shows containerNo in the batch
            // field.
            if (isAgent()) {
                //委托单
                llBatch.visibility = if (ownerName.isNullOrEmpty()
                        && containerNo.isNullOrEmpty()
                        && (!SystemSettingsUtils.isOpenBoard() || boardNumber.isNullOrEmpty()))
                    View.GONE
                else
                    View.VISIBLE
                tvBatchNumber.text = containerNo

            } else {
                //非委托单
                llBatch.visibility = if (batchNumber.isNullOrEmpty()
                        && (!SystemSettingsUtils.isOpenBoard() || boardNumber.isNullOrEmpty()))
                    View.GONE
                else
                    View.VISIBLE
                // For other items, with batchNumber "" and board enabled with boardNumber "B1",
                // the row stays visible with empty batch text and "板号：B1" below it.
                tvBatchNumber.text = batchNumber
            }


            // This uses the same board test as the row-visibility checks above, so the board label
            // only appears inside a visible batch row.
            if (SystemSettingsUtils.isOpenBoard() && !boardNumber.isNullOrEmpty()) {
                tvBoardNumber.visibility = View.VISIBLE
                tvBoardNumber.text = "板号：$boardNumber"
            } else {
                tvBoardNumber.visibility = View.GONE
            }


            // The branches are checked in order, so fixed multi-unit items are caught before
            // isFixed(); bulk items show only weight in the configured unit, and the last branch
            // shows pieces followed by weight.
            val sell = when {
                TransformUtil.isFixedMultiUnit(ifFixed) -> "${NumberUtils.toStringDecimal(packageValue)}${unitName}"
                isFixed() -> "${NumberUtils.toStringDecimal(packageValue)}件"
                TransformUtil.isBulk(ifFixed) -> "${NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(weight))}${SystemSettingsUtils.getWeightUnit()}"
                else -> "${NumberUtils.toStringDecimal(packageValue)}件${NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(weight))}${SystemSettingsUtils.getWeightUnit()}"
            }
            tvGoodsNumber.text = sell
            // The two fixed branches show costPrice unchanged, and the two weight-based branches
            // pass it through getPriceWithUnit(false, ...).
            val price = when {
                TransformUtil.isFixedMultiUnit(ifFixed) -> costPrice
                isFixed() -> costPrice
                TransformUtil.isBulk(ifFixed) -> UnitUtils.getPriceWithUnit(false, costPrice)
                else -> UnitUtils.getPriceWithUnit(false, costPrice)
            }
            // Assembly orders show up to four decimals with trailing zeros and dot removed, and
            // other orders use toStringDecimal.
            if (isAssemblyOrder) {
                tvGoodsPrice.text = NumberUtils.subZeroAndDot(NumberUtils.toString(price, 4))
            } else {
                tvGoodsPrice.text = NumberUtils.toStringDecimal(price)
            }


            // The subtotal is totalCostAmount as stored, not recomputed from the shown quantity
            // and price.
            tvSubTotal.text = "¥%s".format(NumberUtils.toStringDecimal(this.totalCostAmount))

            helper.addOnClickListener(R.id.tv_delete)

            // The listener is replaced on every bind and reads layoutPosition at tap time, so it
            // reports the row's current position rather than the position at bind time.
            helper.getView<View>(R.id.content).setOnClickListener {
                onItemClickListener.onItemClick(this@SplitChildGoodCartAdapter, it, helper.layoutPosition)
            }
        }

    }
}

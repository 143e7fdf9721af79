/*
 * Binds a purchase order into the item_list_buy_order row. The quantity text joins the package
 * count and the weight in the configured unit, and the label switches between 数量 and 重量. Order
 * state codes become text through getStateText and pick a text color, and the pay state picks a
 * text and stroke color. The class is open, so subclasses can replace convert.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.graphics.Color
import android.widget.TextView
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.PurchaseHistoryOrder
import cn.evretra.android.saas.sales.ext.formatMoneyText
import cn.evretra.android.saas.sales.ui.view.roundview.RoundTextView
import cn.evretra.android.saas.sales.util.SystemSettingsUtils
import cn.evretra.android.saas.sales.util.UnitUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.iyuhu.trade.erp.R.id as ViewId

/**
 * 进货单 item
 */
open class BuyOrderAdapter(data: MutableList<PurchaseHistoryOrder>?) : BaseQuickAdapter<PurchaseHistoryOrder, BaseViewHolder>(R.layout.item_list_buy_order, data) {
    override fun convert(helper: BaseViewHolder, item: PurchaseHistoryOrder) {
        val tvState = helper.getView<TextView>(ViewId.tv_state)
        val tvPayState = helper.getView<RoundTextView>(ViewId.tv_pay_state)
        val tvNumber = helper.getView<TextView>(ViewId.tv_number)
        val tvWeightLabel = helper.getView<TextView>(R.id.tv_weight_label)
        item.run {
            // Starts empty and appends packages, then weight, with no separator. For example, 5
            // packages and a positive weight give "5件" followed by the converted weight and the
            // unit. If neither value is positive, the text stays empty.
            var text = ""
            val packages = NumberUtils.toDouble(totalPackage)
            if (packages > 0) {
                text = NumberUtils.toStringDecimal(totalPackage) + "件"
            }
            val weight = NumberUtils.toDouble(totalWeight)
            if (weight > 0) {
                // The raw weight is converted by UnitUtils, and the unit suffix comes from the
                // system settings, so both follow the same setting.
                text += NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(totalWeight)) + SystemSettingsUtils.getWeightUnit()
            }
            tvNumber.text = text

            // The label depends only on the package count, so an order with both packages and
            // weight is labeled 数量.
            if (NumberUtils.toDouble(totalPackage) > 0) {
                tvWeightLabel.text = "数量："
            } else {
                tvWeightLabel.text = "重量："
            }

            // tv_sell_out shows only when isFinish is exactly "1". tv_return shows when returnLog
            // parses to a positive integer. The batch number row is hidden when batchNumber is
            // null or empty.
            helper.setText(ViewId.tv_supplier, supplierName)
                    .setGone(ViewId.tv_sell_out, isFinish.isNullOrEmpty().not() && isFinish == "1")
                    .setGone(R.id.tv_return, NumberUtils.toInt(returnLog) > 0)
                    .setText(ViewId.tv_product_name, "商品：" + productName)
                    .setText(ViewId.tv_batch_number, "批次号：" + batchNumber)
                    .setGone(ViewId.tv_batch_number, !batchNumber.isNullOrEmpty())
                    .setText(ViewId.tv_date, "业务日期：" + tdate)
                    .setText(ViewId.tv_amount, totalAmount.formatMoneyText())

            tvState.text = getStateText(state)
            val textPaint = tvNumber.paint
            // Set on the quantity text's paint on every bind.
            textPaint.isFakeBoldText = true
            // Every branch sets a color, so a holder reused from a draft row ("3") does not keep
            // its color on a row with another state.
            when (state) {
                "3" -> tvState.setTextColor(mContext.resources.getColor(R.color.color_ec0000))
                "0" -> tvState.setTextColor(mContext.resources.getColor(R.color.color_26))
                else -> tvState.setTextColor(mContext.resources.getColor(R.color.color_6b7280))
            }
            tvPayState.text = payStateName
            // Only payState "1" gets the colorAccent text with the b6d1fa stroke; any other value,
            // null included, gets the other pair. Both branches set both properties so recycled
            // views are fully reset.
            when (payState) {
                "1" -> {
                    tvPayState.setTextColor(mContext.resources.getColor(R.color.colorAccent))
                    tvPayState.setRvStrokeColor(Color.parseColor("#b6d1fa"))
                }
                else -> {
                    tvPayState.setTextColor(mContext.resources.getColor(R.color.color_d27b00))
                    tvPayState.setRvStrokeColor(Color.parseColor("#ffeeba"))
                }
            }

        }
    }

    /**
     * Maps known state codes to labels. Null, or any code not listed (for example "2"), falls
     * through to "未知".
     */
    private fun getStateText(state: String?): String {
        return when (state) {
            "0" -> "已采购"
            "1" -> "采购待审核"
            "3" -> "草稿单"
            "7" -> "已撤销"
            "8" -> "撤销待审核"
            else -> "未知"
        }
    }
}

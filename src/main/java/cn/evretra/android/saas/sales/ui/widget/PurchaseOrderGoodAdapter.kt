/*
 * Binds each goods line of a purchase order. It formats quantity and unit price by the item's unit
 * category, shows the subtotal, and shows or hides the tare, gross-weight, source-code,
 * suggested-price, commission, shared-fee and total-cost texts. Visibility depends on the purchase
 * settings read from PurchaseSettingsUtils on every bind and on the three adapter flags, so a
 * changed flag takes effect only when rows are rebound. Each condition sets visibility in both
 * directions because recycled views keep the previous item's state.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.annotation.SuppressLint
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.GoodsItem
import cn.evretra.android.saas.sales.util.PurchaseSettingsUtils
import cn.evretra.android.saas.sales.util.SpanUtil
import cn.evretra.android.saas.sales.util.SystemSettingsUtils
import cn.evretra.android.saas.sales.util.TextUtils
import cn.evretra.android.saas.sales.util.TransformUtil
import cn.evretra.android.saas.sales.util.UnitUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class PurchaseOrderGoodAdapter(data: List<GoodsItem>) :
        BaseQuickAdapter<GoodsItem, BaseViewHolder>(R.layout.item_purchase_order_good, data) {

    /**
     * Controls the shared-fee and total-cost texts.
     */
    var isOpenShareFee = false
    var showDelete = true
    /**
     * Gates the source-code and suggested-price texts. Commission does not depend on it.
     */
    var isBatchOn = false

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: GoodsItem?) {
        val tvSourceCode = helper.getView<TextView>(R.id.tv_source_code)
        val tvPackage = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_package)
        val tvPrice = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_price)
        val llTare = helper.getView<LinearLayout>(R.id.ll_tare)
        val tvGrossWeight = helper.getView<TextView>(R.id.tv_gross_weight)
        val tvTare = helper.getView<TextView>(R.id.tv_tare)
        val llCenter = helper.getView<LinearLayout>(R.id.ll_center)
        val tvSuggestPrice = helper.getView<TextView>(R.id.tv_suggest_price)
        val tvCommission = helper.getView<TextView>(R.id.tv_commission)
        val tvShareFee = helper.getView<TextView>(R.id.tv_share_fee)
        val tvSubTotal = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_sub_total)
        val tvCostAmount = helper.getView<TextView>(R.id.tv_cost_amount)
        val imgDelete = helper.getView<ImageView>(com.iyuhu.trade.erp.R.id.img_delete)

        // The delete click is registered even when the icon is hidden. A GONE view cannot be
        // tapped, so showDelete alone decides whether deletion is reachable.
        helper.addOnClickListener(com.iyuhu.trade.erp.R.id.img_delete)

        imgDelete.visibility = if (showDelete) View.VISIBLE else View.GONE

        if (item != null) with(item) {
            helper.setText(com.iyuhu.trade.erp.R.id.tv_goods_name, item.name)
            // These are declared without values, so every branch of the chain below must assign
            // all three or the code will not compile.
            val packageStr: String
            val priceStr: String
            val suggestPriceStr: String
            // The first matching category wins, so the order of these checks decides the format if
            // more than one test is true. Multi-unit items count and price in their own unitName:
            // a unitName of "箱" makes the price end in "元/箱".
            if (TransformUtil.isFixedMultiUnit(item.isFixed)) {
                packageStr = NumberUtils.toString(item.packageValue) + item.unitName
                priceStr = NumberUtils.subZeroAndDot(item.price) + "元/" + item.unitName
                suggestPriceStr = NumberUtils.toStringDecimal(item.suggestPrice)
            } else if (TransformUtil.isBulk(item.isFixed)) {
                // Bulk items show net weight in the system weight unit. Both prices pass through
                // UnitUtils.getPriceWithUnit(false, …) before formatting.
                packageStr = NumberUtils.toStringDecimal(item.netWeightWithUnit) + SystemSettingsUtils.getWeightUnit()
                priceStr = NumberUtils.subZeroAndDot(UnitUtils.getPriceWithUnit(false, item.price)) + "元/" + SystemSettingsUtils.getWeightUnit()
                suggestPriceStr = NumberUtils.toStringDecimal(UnitUtils.getPriceWithUnit(false, item.suggestPrice))
            } else if (TransformUtil.isFixed(item.isFixed)) {
                packageStr = NumberUtils.toStringDecimal(item.packageValue) + "件"
                priceStr = NumberUtils.subZeroAndDot(item.price) + "元/件"
                suggestPriceStr = NumberUtils.toStringDecimal(item.suggestPrice)
            } else {
                // Remaining items show piece count followed directly by net weight and weight
                // unit, but the price is still labelled per 件.
                packageStr = NumberUtils.toStringDecimal(item.packageValue) + "件" +
                        NumberUtils.toStringDecimal(item.netWeightWithUnit) + SystemSettingsUtils.getWeightUnit()
                priceStr = NumberUtils.subZeroAndDot(UnitUtils.getPriceWithUnit(false, item.price)) + "元/件"
                suggestPriceStr = NumberUtils.toStringDecimal(UnitUtils.getPriceWithUnit(false, item.suggestPrice))
            }
            tvPackage.text = "数量：" + packageStr
            tvPrice.text = priceStr

            //小计金额
            tvSubTotal.text = TextUtils.formatMoneyText(item.amount)

            // This row contains the gross-weight and tare texts. It appears only for calibration
            // or bulk items when at least one of the two settings is on, and each text inside is
            // then toggled by its own setting.
            if ((PurchaseSettingsUtils.isOpenGrossWeight() || PurchaseSettingsUtils.isOpenTare()) && (TransformUtil.isCalibration(item.isFixed) || TransformUtil.isBulk(item.isFixed))) {
                llTare.visibility = View.VISIBLE
            } else {
                llTare.visibility = View.GONE
            }

            if (PurchaseSettingsUtils.isOpenGrossWeight() && (TransformUtil.isCalibration(item.isFixed) || TransformUtil.isBulk(item.isFixed))) {
                tvGrossWeight.visibility = View.VISIBLE
                tvGrossWeight.text = "毛重：" + NumberUtils.toStringDecimal(item.weightWithUnit) + SystemSettingsUtils.getWeightUnit()
            } else {
                tvGrossWeight.visibility = View.GONE
            }
            if (PurchaseSettingsUtils.isOpenTare() && (TransformUtil.isCalibration(item.isFixed) || TransformUtil.isBulk(item.isFixed))) {
                tvTare.visibility = View.VISIBLE
                tvTare.text = "去皮：" + NumberUtils.toStringDecimal(item.tareWithUnit) + SystemSettingsUtils.getWeightUnit()
            } else {
                tvTare.visibility = View.GONE
            }
            if (isBatchOn && PurchaseSettingsUtils.isOpenSourceCode()) {
                // A null or empty source code hides the text even when the feature is on. A code
                // such as "A1" shows as "（溯源码：A1）".
                if (!item.sourceCode.isNullOrEmpty()) {
                    tvSourceCode.visibility = View.VISIBLE
                    tvSourceCode.text = "（溯源码：${item.sourceCode}）"
                } else {
                    tvSourceCode.visibility = View.GONE
                }
            } else {
                tvSourceCode.visibility = View.GONE
            }

            // && binds tighter than ||, so the center row shows when batch and suggested price are
            // both on, or when commission is on by itself. This matches the conditions of its two
            // children below.
            if (isBatchOn && PurchaseSettingsUtils.isOpenSuggestPrice() || PurchaseSettingsUtils.isOpenCommission()) {
                llCenter.visibility = View.VISIBLE
            } else {
                llCenter.visibility = View.GONE
            }

            //销售指导价
            if (isBatchOn && PurchaseSettingsUtils.isOpenSuggestPrice()) {
                tvSuggestPrice.visibility = View.VISIBLE
                tvSuggestPrice.text = "销售指导价：¥$suggestPriceStr"
                // This runs after the text is set because the span is applied to the text already
                // in the view, with the full-width colon passed as the marker.
                SpanUtil.setTextColorSpanAfter(tvSuggestPrice, ContextCompat.getColor(mContext, R.color.color_30), "：")
            } else {
                tvSuggestPrice.visibility = View.GONE
            }
            //采购佣金
            if (PurchaseSettingsUtils.isOpenCommission()) {
                tvCommission.visibility = View.VISIBLE
                // Only multi-unit items use their own unit, and bulk and all other items show
                // commission per 件. With commissionStr "1.20" and unitName "箱", the text is
                // "采购佣金：1.20元/箱".
                val priceUnit = if (TransformUtil.isFixedMultiUnit(item.isFixed)) item.unitName else "件"
                val commissionStr = NumberUtils.toStringDecimal(item.buyCommission)
                val text = String.format("采购佣金：%s元/%s", commissionStr, priceUnit)
                tvCommission.text = text
                SpanUtil.setTextColorSpanAfter(tvCommission, ContextCompat.getColor(mContext, R.color.color_30), "：")
            } else {
                // With commission off, INVISIBLE keeps the text's space when the suggested price
                // is hidden; otherwise GONE removes it.
                if (tvSuggestPrice.visibility == View.GONE) {
                    tvCommission.visibility = View.INVISIBLE
                } else {
                    tvCommission.visibility = View.GONE
                }
            }

            // The shared fee turns INVISIBLE when off, so it keeps its place in the layout, while
            // the cost line below collapses with GONE. Both texts are filled either way.
            tvShareFee.visibility = if (isOpenShareFee) View.VISIBLE else View.INVISIBLE
            tvShareFee.text = "分摊费用：" + NumberUtils.toStringDecimal(item.shareFee) + "元"

            tvCostAmount.visibility = if (isOpenShareFee) View.VISIBLE else View.GONE
            tvCostAmount.text = "合计成本金额：" + NumberUtils.toStringDecimal(item.totalCostAmount) + "元"
        }
    }
}

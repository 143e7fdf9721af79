/*
 * Renders the goods lines of a stock-loss order: name, optional batch row, quantity, market value,
 * cost price and cost subtotal. In convert, the isFixed code decides how the quantity is written
 * and which form of the cost price is used. The isEdit flag is read on each bind and decides
 * whether the delete icon is shown. Taps on that icon go to the adapter's child-click listener.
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
import cn.evretra.android.saas.sales.util.UnitUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 报损商品列表item
 *
 */
class StockLossGoodsAdapter(data:List<GoodsItem>?) : BaseQuickAdapter<GoodsItem, BaseViewHolder>(R.layout.item_list_stock_loss_goods, data) {
    /**
     * This flag is only read during a bind, so rows already on screen follow a change only after
     * the list is rebound, for example with notifyDataSetChanged.
     */
    var isEdit = true

    override fun convert(helper:BaseViewHolder, item:GoodsItem) {
        val tvName = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_name)
        val llBatch = helper.getView<LinearLayout>(com.iyuhu.trade.erp.R.id.ll_batch)
        val tvBatchNumber = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_batch_number)
        val tvNumber = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_number)
        val tvWorth = helper.getView<TextView>(R.id.tv_worth)
        val tvPrice = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_price)
        val tvSubTotal = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_sub_total)
        tvName!!.text = item.name?.trim()
        // Only the row's visibility depends on batchNumber; the batch text below is set on every
        // bind.
        llBatch.visibility = if (item.batchNumber.isEmpty()) View.GONE else View.VISIBLE //批次号
        tvBatchNumber.text = String.format("批次号：%s", item.batchNumber)
        var priceStr = ""
        var countStr = ""
        // isFixed picks the quantity unit: 1 is pieces, 2 is weight in the configured unit and 3
        // is the goods' own unit. Any other value shows pieces and weight together. For example, a
        // package of 2 and a weight of 10 give the formatted 2, then 件, then the formatted 10,
        // then the weight unit.
        when (item.isFixed) {
            //数量后单位为件
            "1" -> {
                countStr = NumberUtils.toStringDecimal(item.packageValue) + "件"
                // The piece-based modes use costPrice unchanged, or an empty string when it is
                // null. The weight-based modes pass it through UnitUtils.getPriceWithUnit first.
                priceStr = item.costPrice ?: ""
            }
            //数量后单位为重量单位
            "2" -> {
                countStr = NumberUtils.toStringDecimal(item.netWeightWithUnit) + SystemSettingsUtils.getWeightUnit()
                priceStr = UnitUtils.getPriceWithUnit(item.costPrice)
            }
            //数量后单位为商品单位，缺省为件
            "3" -> {
                // A null or empty unitName falls back to 件.
                val unit = if (item.unitName.isNullOrEmpty()) "件" else item.unitName
                countStr = NumberUtils.toStringDecimal(item.packageValue) + unit
                priceStr = item.costPrice ?: ""
            }
            else -> {
                countStr = NumberUtils.toStringDecimal(item.packageValue) + "件" + NumberUtils.toStringDecimal(item.netWeightWithUnit) + SystemSettingsUtils.getWeightUnit()
                priceStr = UnitUtils.getPriceWithUnit(item.costPrice)
            }
        }
        tvNumber.text = String.format("数量：%s", countStr)
        tvWorth.text = String.format("当天市值：\u00a5%s", NumberUtils.toStringDecimal(item.marketValue))
        // Every form of priceStr, raw or converted, goes through toStringDecimal here before
        // display.
        tvPrice.text = String.format("成本价：\u00a5%s", NumberUtils.toStringDecimal(priceStr))
        tvSubTotal.text = NumberUtils.toStringDecimal(item.totalCostAmount).formatMoneyText(true, 0.75f)
        // setGone shows the delete icon while isEdit is true and hides it otherwise.
        // addOnClickListener routes taps on the icon to the adapter's child-click listener.
        helper.setGone(com.yalantis.ucrop.R.id.iv_delete, isEdit).addOnClickListener(com.yalantis.ucrop.R.id.iv_delete)
    }

}

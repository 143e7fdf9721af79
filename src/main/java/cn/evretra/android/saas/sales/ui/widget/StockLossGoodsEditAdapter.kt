/*
 * Binds the goods lines of a stock-loss order in its edit list: name, quantity, market value, cost
 * price and cost subtotal, with no batch row. The quantity and price text follow the isFixed rules
 * in convert. The delete icon is shown while isEdit is true, and taps on it go to the adapter's
 * child-click listener.
 */
package cn.evretra.android.saas.sales.ui.widget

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
class StockLossGoodsEditAdapter(data:List<GoodsItem>?) : BaseQuickAdapter<GoodsItem, BaseViewHolder>(R.layout.item_list_stock_loss_goods_edit, data) {
    /**
     * This flag is checked on every bind, so the list must be rebound before the delete icons
     * follow a change.
     */
    var isEdit = true

    override fun convert(helper:BaseViewHolder, item:GoodsItem) {
        val tvName = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_name)
        val tvNumber = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_number)
        val tvWorth = helper.getView<TextView>(R.id.tv_worth)
        val tvPrice = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_price)
        val tvSubTotal = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_sub_total)
        tvName!!.text = item.name?.trim()
        var priceStr = ""
        var countStr = ""
        // For 1 and 3, the count is in pieces or in the goods' unit (件 when unitName is null or
        // empty), with the raw cost price. For 2, the count is by weight. Any other value lists
        // both pieces and weight. Modes 2 and other take the price from getPriceWithUnit.
        when (item.isFixed) {
            //数量后单位为件
            "1" -> {
                countStr = NumberUtils.toStringDecimal(item.packageValue) + "件"
                priceStr = item.costPrice ?: ""
            }
            //数量后单位为重量单位
            "2" -> {
                countStr = NumberUtils.toStringDecimal(item.netWeightWithUnit) + SystemSettingsUtils.getWeightUnit()
                priceStr = UnitUtils.getPriceWithUnit(item.costPrice)
            }
            //数量后单位为商品单位，缺省为件
            "3" -> {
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
        tvPrice.text = String.format("成本价：\u00a5%s", NumberUtils.toStringDecimal(priceStr))
        // The subtotal calls formatMoneyText with its default arguments, not the explicit ones
        // used in the view-only list.
        tvSubTotal.text = item.totalCostAmount.let {
            NumberUtils.toStringDecimal(it).formatMoneyText()
        }
        // The delete icon is visible only while isEdit is true, and its taps are registered as
        // child clicks.
        helper.setGone(com.yalantis.ucrop.R.id.iv_delete, isEdit).addOnClickListener(com.yalantis.ucrop.R.id.iv_delete)
    }

}

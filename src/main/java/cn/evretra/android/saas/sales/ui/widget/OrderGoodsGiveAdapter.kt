/*
 * Binds gift GoodsItems to item_list_order_goods_give rows, showing the name, an optional batch,
 * the quantity with its unit, the market value, the cost price and the cost subtotal. The isFixed
 * code decides how the quantity text is built and whether the cost price goes through UnitUtils.
 * The open isEdit flag is read on each bind, so callers must refresh the rows after changing it.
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
 * 添加赠送商品列表
 */
open class OrderGoodsGiveAdapter(data: List<GoodsItem>?) : BaseQuickAdapter<GoodsItem, BaseViewHolder>(R.layout.item_list_order_goods_give, data) {

    var isEdit = true

    override fun convert(helper: BaseViewHolder, item: GoodsItem) {
        val tvName = helper.getView<TextView>(R.id.tv_name)
        val llBatch = helper.getView<LinearLayout>(R.id.ll_batch)
        val tvBatchNumber = helper.getView<TextView>(R.id.tv_batch_number)
        val tvNumber = helper.getView<TextView>(R.id.tv_number)
        val tvWorth = helper.getView<TextView>(R.id.tv_worth)
        val tvPrice = helper.getView<TextView>(R.id.tv_price)
        val tvSubTotal = helper.getView<TextView>(R.id.tv_sub_total)

        tvName.text = item.name?.trim()

        // batchNumber is used without a null check here, so an empty value hides the whole batch
        // layout.
        llBatch.visibility = if (item.batchNumber.isEmpty()) View.GONE else View.VISIBLE
        tvBatchNumber.text = String.format("批次号：%s", item.batchNumber)
        val quantity: String
        val costPrice: String?
        when (item.isFixed) {
            "1" -> {
                // Code "1" shows the package count with a fixed "件" suffix and the raw cost price.
                quantity = NumberUtils.toStringDecimal(item.packageValue) + "件"
                costPrice = item.costPrice
            }
            "2" -> {
                // Code "2" shows the net weight in the system weight unit, and its cost price is
                // converted per unit.
                quantity = NumberUtils.toStringDecimal(item.getNetWeightWithUnit()) + SystemSettingsUtils.getWeightUnit()
                costPrice = UnitUtils.getPriceWithUnit(item.costPrice)
            }
            "3" -> {
                // Code "3" uses the item's own unit name and falls back to "件" when that name is
                // null or empty.
                val unit = if (item.unitName.isNullOrEmpty()) "件" else item.unitName
                quantity = NumberUtils.toStringDecimal(item.packageValue) + unit
                costPrice = item.costPrice
            }
            else -> {
                // Any other code joins the count and the weight with no separator, for example
                // "3件12.5" plus the weight unit.
                quantity = NumberUtils.toStringDecimal(item.packageValue) + "件" +
                        NumberUtils.toStringDecimal(item.getNetWeightWithUnit()) + SystemSettingsUtils.getWeightUnit()
                costPrice = UnitUtils.getPriceWithUnit(item.costPrice)
            }
        }
        val numberValue = "数量：$quantity"
        tvNumber.text = numberValue
        val marketPrice = NumberUtils.toStringDecimal(item.marketValue)
        val worthValue = "当天市值：¥$marketPrice"
        tvWorth.text = worthValue
        val priceValue = "成本价：¥${NumberUtils.toStringDecimal(costPrice)}"
        tvPrice.text = priceValue
        // The cost subtotal goes through the formatMoneyText extension with the arguments true and
        // 0.75f instead of using a "¥" template.
        tvSubTotal.text = NumberUtils.toStringDecimal(item.totalCostAmount).formatMoneyText(true, 0.75f)

        // With BaseQuickAdapter's setGone, the delete icon is visible while isEdit is true and
        // gone when it is false. The click is registered either way.
        helper.setGone(R.id.iv_delete, isEdit).addOnClickListener(R.id.iv_delete)
    }

}

/*
 * Binds each goods item of a stock check into a list row. Every row shows the stock before the
 * check. Once a count has been entered, it also shows the counted stock, the difference and its
 * money value. The test for whether a count was entered depends on isFixed, and every figure
 * string comes from GoodUtil helpers given the same isFixed. So the mode decides both whether a
 * row counts as checked and how its quantities are read. isEdit is read on every bind and controls
 * the delete icon, whose taps reach the host through the adapter's child click listener.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.view.View
import android.widget.TextView
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.GoodsItem
import cn.evretra.android.saas.sales.ext.formatMoneyText
import cn.evretra.android.saas.sales.util.GoodUtil
import cn.evretra.android.saas.sales.util.SpanUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.iyuhu.trade.erp.R.id as ViewId

class StockCheckGoodsEditAdapter(data:List<GoodsItem>) : BaseQuickAdapter<GoodsItem, BaseViewHolder>(R.layout.item_list_stock_check_goods_edit, data){
    /**
     * Read only during a bind, so after changing it the caller must refresh the list before
     * visible rows show or hide their delete icon.
     */
    var isEdit: Boolean = true

    override fun convert(helper: BaseViewHolder, item: GoodsItem?) {
        val tvGoodsName = helper.getView<TextView>(ViewId.tv_goods_name)
        val tvBatchNumber = helper.getView<TextView>(ViewId.tv_batch_number)
        val tvBeforeStock = helper.getView<TextView>(R.id.tv_before_stock)
        val tvCheckStock = helper.getView<TextView>(R.id.tv_check_stock)
        val tvCheckBalance = helper.getView<TextView>(R.id.tv_check_balance)
        val tvProfitAmount = helper.getView<TextView>(R.id.tv_profit_amount)

        if(item != null){
            // With the quick adapter's setGone, the icon is visible while isEdit is true and gone
            // otherwise. Registering it as a child click id lets the host receive delete taps
            // together with this row's position.
            helper.setGone( com.yalantis.ucrop.R.id.iv_delete, isEdit)
                    .addOnClickListener(com.yalantis.ucrop.R.id.iv_delete)

            GoodUtil.setGoodIcon(item.isFixed , tvGoodsName)
            tvGoodsName.text = item.name?.trim()
            tvBatchNumber.visibility = if(item.batchNumber.isNullOrEmpty()) View.GONE else View.VISIBLE
            tvBatchNumber.text = item.batchNumber

            // A row counts as checked only when the fields its isFixed mode needs are filled. For
            // example, mode "3" with an empty unitList gives false from any, and an unknown mode
            // needs both package value and weight.
            val entered: Boolean =
                    when (item.isFixed) {
                        "1" -> !(item.packageValue.isNullOrEmpty())
                        "2" -> !(item.weight.isNullOrEmpty())
                        "3" -> {
                            item.unitList.any { !it.checkNumber.isNullOrEmpty() }
                        }
                        else -> !(item.packageValue.isNullOrEmpty()) && !(item.weight.isNullOrEmpty())
                    }
            tvBeforeStock.text = String.format("当前库存：%s",GoodUtil.getCheckBeforeStockAttr(item.isFixed, item.maxPackageValue.toString(), item.maxWeight.toString(), item.unitList))
            if (entered) {
                tvCheckStock.text = String.format("盘点库存：%s", GoodUtil.getCheckStockAttr(item.isFixed, item.packageValue, item.weight, item.unitList))
                tvCheckBalance.text = String.format("盘点差额：%s", GoodUtil.getCheckBalanceStockAttr(item.isFixed, item.maxPackageValue.toString(), item.packageValue, item.maxWeight.toString(), item.weight, item.unitList))
                SpanUtil.setTextColorSpanAfter(tvCheckBalance, mContext.resources.getColor(R.color.color_ec0000),"：")
                tvProfitAmount.text = NumberUtils.toStringDecimal(GoodUtil.getCheckBalanceStockAmount(item.isFixed, item.maxPackageValue.toString(), item.packageValue, item.maxWeight.toString(), item.weight, item.price, item.unitList)).formatMoneyText(true, 0.75f)
            } else{
                // tvCheckBalance and tvProfitAmount are cleared on this path, so a recycled row
                // keeps no values bound for an earlier item.
                tvCheckStock.text = "盘点库存：待盘点"
                tvCheckBalance.text = ""
                tvProfitAmount.text = ""
                SpanUtil.setTextColorSpanAfter(tvCheckStock, mContext.resources.getColor(R.color.color_ec0000),"：")
            }
        }
    }
}

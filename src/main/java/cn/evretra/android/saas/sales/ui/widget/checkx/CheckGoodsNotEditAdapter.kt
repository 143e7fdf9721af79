/*
 * Wraps CheckGoodsAdapter for read-only display. It binds each row through the parent's convert
 * first. It then overwrites current stock, counted stock and balance with GoodUtil-formatted text.
 * Unlike CheckGoodsNewAdapter, it does not decide whether an item is checked. There is no pending
 * placeholder and no background switch.
 */
package cn.evretra.android.saas.sales.ui.widget.checkx

import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.checkx.CheckGoods
import cn.evretra.android.saas.sales.util.GoodUtil

import com.chad.library.adapter.base.BaseViewHolder

/**
 * 只显示盘点信息适配器
 */
class CheckGoodsNotEditAdapter(data: List<CheckGoods>?) : CheckGoodsAdapter(data) {

    override fun convert(helper: BaseViewHolder, item: CheckGoods) {
        //先绑定基础信息
        super.convert(helper, item)

        val tvBeforeStock = helper.itemView.findViewById<TextView>(R.id.tv_before_stock)
        val tvCheckStock = helper.itemView.findViewById<TextView>(R.id.tv_check_stock)
        val tvCheckBalance = helper.itemView.findViewById<TextView>(R.id.tv_check_balance)

        //当前库存
        tvBeforeStock.text = String.format("当前库存: %s", GoodUtil.getCheckBeforeStockAttr(item.isFixed, item.beforePackage, item.beforeWeight, item.unitList))
        // Counted stock and balance are formatted even when nothing was entered. GoodUtil receives
        // the possibly empty packageValue, weight and unitList values as they are.
        tvCheckStock.text = String.format("盘点库存: %s", GoodUtil.getCheckStockAttr(item.isFixed, item.packageValue, item.weight, item.unitList))
        tvCheckBalance.text = String.format("盘点差额: %s", GoodUtil.getCheckBalanceStockAttr(item.isFixed, item.beforePackage, item.packageValue, item.beforeWeight, item.weight, item.unitList))
    }
}

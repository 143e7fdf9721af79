/*
 * Shows the grouped check list in a read-only form, reusing the parent adapter to build each
 * product row. It then rewrites that row's current, check and balance stock lines.
 */
package cn.evretra.android.saas.sales.ui.widget.checkx

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.checkx.CheckGoods
import cn.evretra.android.saas.sales.entity.checkx.CheckGoodsGroup
import cn.evretra.android.saas.sales.util.GoodUtil

/**
 * Description：列表集合展试图二级Adapter
 */
class CheckGoodsGroupNotEditAdapter(data: MutableList<CheckGoodsGroup>) : CheckGoodsGroupAdapter(data) {

    override fun buildProductItem(parentPosition: Int, position: Int, item: CheckGoods, parent: ViewGroup): View {
        // The three stock TextViews are overwritten with GoodUtil values for every product,
        // whatever its check state, and the row's other fields keep what the parent set.
        val view = super.buildProductItem(parentPosition, position, item, parent)
        val tvBeforeStock = view.findViewById<TextView>(R.id.tv_before_stock)
        val tvCheckStock = view.findViewById<TextView>(R.id.tv_check_stock)
        val tvCheckBalance = view.findViewById<TextView>(R.id.tv_check_balance)

        tvBeforeStock.text = String.format("当前库存: %s", GoodUtil.getCheckBeforeStockAttr(item.isFixed, item.beforePackage, item.beforeWeight, item.unitList))
        tvCheckStock.text = String.format("盘点库存: %s", GoodUtil.getCheckStockAttr(item.isFixed, item.packageValue, item.weight, item.unitList))
        tvCheckBalance.text = String.format("盘点差额: %s", GoodUtil.getCheckBalanceStockAttr(item.isFixed, item.beforePackage, item.packageValue, item.beforeWeight, item.weight, item.unitList))
        return view
    }
}

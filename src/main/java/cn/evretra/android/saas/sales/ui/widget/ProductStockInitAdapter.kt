/*
 * Binds each Warehouse row of a stock-initialisation list, showing its name, stock quantity, stock
 * weight and a cost line whose unit suffix depends on the mode string in isFixed. The mode is
 * tested against TransformUtil checks in a fixed order, and the first check that accepts it
 * decides which of the quantity and weight lines stays visible and whether cost reads per piece or
 * per weight unit. convert reads isFixed on every bind, so it must be set before rows bind, or the
 * adapter refreshed after it changes.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.view.View
import android.widget.TextView

import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.Warehouse
import cn.evretra.android.saas.sales.util.SystemSettingsUtils
import cn.evretra.android.saas.sales.util.TransformUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class ProductStockInitAdapter(data: MutableList<Warehouse>) : BaseQuickAdapter<Warehouse, BaseViewHolder>(R.layout.item_product_stock_init, data) {
    /**
     * A value that none of the three TransformUtil checks accepts falls to the last branch, which
     * shows both lines and prices per weight unit.
     */
    var isFixed: String? = null

    override fun convert(helper: BaseViewHolder, item: Warehouse?) {
        val tvPackage: TextView = helper.getView(R.id.tv_package)
        val tvWeight: TextView = helper.getView(R.id.tv_weight)
        val tvCostPrice: TextView = helper.getView(R.id.tv_cost_price)

        if (item != null) {
            helper.setText(R.id.tv_name, item.name)
                    .setText(R.id.tv_package, "库存数量: " + NumberUtils.toStringDecimal(item.packageValue) + " 件")
                    .setText(R.id.tv_weight, "库存重量: " + NumberUtils.toStringDecimal(item.weight) + SystemSettingsUtils.getWeightUnit())

            // Each branch sets both visibilities because a recycled row keeps whatever the
            // previous item left. A value accepted by both isFixedMultiUnit and isFixed takes the
            // first branch, which looks the same as the third.
            val weightUnit =  if (TransformUtil.isFixedMultiUnit(isFixed)) {
                tvPackage.visibility = View.VISIBLE
                tvWeight.visibility = View.GONE
                " 元/件"
            }else if(TransformUtil.isBulk(isFixed)){
                tvPackage.visibility = View.GONE
                tvWeight.visibility = View.VISIBLE
                " 元/${SystemSettingsUtils.getWeightUnit()}"
            }else if(TransformUtil.isFixed(isFixed)){
                tvPackage.visibility = View.VISIBLE
                tvWeight.visibility = View.GONE
                " 元/件"
            }else{
                tvPackage.visibility = View.VISIBLE
                tvWeight.visibility = View.VISIBLE
                " 元/${SystemSettingsUtils.getWeightUnit()}"
            }

            // If toStringDecimal gives "12.5" in a per-piece mode, the line reads "库存成本: ¥12.5
            // 元/件".
            tvCostPrice.text = String.format("库存成本: ¥%s%s",
                    NumberUtils.toStringDecimal(item.cost_price), weightUnit)
        }
    }
}

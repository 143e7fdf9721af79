/*
 * Updates the scratch item's price from the price box on each edit, converted to the stored unit,
 * and rewrites the shared total-price field from it.
 */
package cn.evretra.android.saas.sales.util

import android.widget.EditText

import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.saas.sales.entity.GoodsItem
import cn.evretra.android.saas.sales.ui.view.TouchLinearLayout

class PriceWatcher(private val item: GoodsItem,
                   private val tempItem: GoodsItem,
                   private val etPrice: EditText,
                   private val vgPrice: TouchLinearLayout,
                   text: EditText,
                   layout: TouchLinearLayout): SellKeyboardUtils.SimpleTextWatcher(text, layout) {
    override fun onTextChange(s: CharSequence) {
        val price = NumberUtils.toDouble(s)
        // Weighed items outside kg mode have their price doubled, so 8 typed is stored as 16;
        // fixed, fixed-multi-unit and kg-mode prices are kept as typed.
        val p = if (item.isFix() or TransformUtil.isFixedMultiUnit(item.isFixed!!) || SystemSettingsUtils.isOpenKg()) price else price * 2
        tempItem.price = p.toString()
        // The rounded total is used only when rounding type, method and precision are all set.
        if (SellKeyboardUtils.rounding_type != null && SellKeyboardUtils.rounding_method != null && SellKeyboardUtils.precision != null)
            SellKeyboardUtils.etTotalPrice?.setText(NumberUtils.toString(tempItem.getTotalSaleAmount(SellKeyboardUtils.rounding_type, SellKeyboardUtils.rounding_method, SellKeyboardUtils.precision), 2))
        else
            SellKeyboardUtils.etTotalPrice?.setText(NumberUtils.toString(tempItem.totalSaleAmount, 2))
    }

}

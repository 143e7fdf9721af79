/*
 * Keeps the sale total in step with the commission field: on each edit it reads the commission
 * box, converts the value to the stored unit, writes it into the scratch item tempItem and
 * rewrites the shared total-price field from that item.
 */
package cn.evretra.android.saas.sales.util

import android.widget.EditText

import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.saas.sales.entity.GoodsItem
import cn.evretra.android.saas.sales.ui.view.TouchLinearLayout

class CommissionWatcher(private val etCommission: EditText,
                        private val item: GoodsItem,
                        private val tempItem: GoodsItem,
                        private val vgCommission: TouchLinearLayout,
                        text: EditText,
                        layout: TouchLinearLayout): SellKeyboardUtils.SimpleTextWatcher(text, layout) {
    override fun onTextChange(s: CharSequence) {
        // Reads etCommission itself rather than the change text s, so the value is whatever the
        // box holds at that moment.
        var commission = NumberUtils.toDouble(etCommission)
        if (!SystemSettingsUtils.isOpenKg()
                && item.isAgent()
                && item.customCommissionUnit.equals("1"))
            // Doubles only outside kg mode, and only for agent items whose custom commission unit
            // is "1"; for example, 3 becomes 6.
            commission *= 2
        tempItem.setCommission(commission)
        if (SellKeyboardUtils.rounding_type != null && SellKeyboardUtils.rounding_method != null && SellKeyboardUtils.precision != null)
            SellKeyboardUtils.etTotalPrice?.setText(NumberUtils.toString(tempItem.getTotalSaleAmount(SellKeyboardUtils.rounding_type, SellKeyboardUtils.rounding_method, SellKeyboardUtils.precision), 2))
        else
            SellKeyboardUtils.etTotalPrice?.setText(NumberUtils.toString(tempItem.totalSaleAmount, 2))
    }
}

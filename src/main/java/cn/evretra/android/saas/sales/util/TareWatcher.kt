/*
 * Stores the tare from the tare box into the scratch item and recomputes the shared total field
 * after every edit.
 */
package cn.evretra.android.saas.sales.util

import android.widget.EditText

import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.saas.sales.entity.GoodsItem
import cn.evretra.android.saas.sales.ui.view.TouchLinearLayout

class TareWatcher(private val tempItem: GoodsItem,
                  private val etTare: EditText,
                  private val vgTare: TouchLinearLayout,
                  text: EditText,
                  layout: TouchLinearLayout): SellKeyboardUtils.SimpleTextWatcher(text, layout) {
    override fun onTextChange(s: CharSequence) {
        val tare = NumberUtils.toDouble(s)
        // Outside kg mode the entry is halved, so 2 becomes 1.0, matching the conversion done on
        // OK; the value is stored as a string.
        tempItem.tare = (if (SystemSettingsUtils.isOpenKg()) tare else tare / 2).toString()
        // The rounded total is used only when all three rounding settings exist.
        if (SellKeyboardUtils.rounding_type != null && SellKeyboardUtils.rounding_method != null && SellKeyboardUtils.precision != null)
            SellKeyboardUtils.etTotalPrice?.setText(NumberUtils.toString(tempItem.getTotalSaleAmount(SellKeyboardUtils.rounding_type, SellKeyboardUtils.rounding_method, SellKeyboardUtils.precision), 2))
        else
            SellKeyboardUtils.etTotalPrice?.setText(NumberUtils.toString(tempItem.totalSaleAmount, 2))
    }
}

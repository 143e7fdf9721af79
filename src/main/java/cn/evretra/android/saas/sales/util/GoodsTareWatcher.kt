/*
 * Stores the tare typed in the keyboard on the shared temporary item and refreshes the total
 * price.
 */
package cn.evretra.android.saas.sales.util

import android.widget.EditText
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.saas.sales.ui.view.TouchLinearLayout

/**
 * description : GoodsTareWatcher
 */
class GoodsTareWatcher(private val etTare: EditText, private val vgTare: TouchLinearLayout,
                       etTareInput: EditText, vgTareInput: TouchLinearLayout) : SellKeyboardUtils.SimpleTextWatcher(etTareInput, vgTareInput) {
    override fun onTextChange(s: CharSequence) {
        // When isOpenKg() is false the value is halved before storing, so an entry of 3 is saved
        // as 1.5.
        var nowTare = NumberUtils.toDouble(s)
        //系统设置
        if (!SystemSettingsUtils.isOpenKg()) nowTare /= 2
        SellKeyboardUtils.tempItem!!.tare = nowTare.toString()
        SellKeyboardUtils.etTotalPrice?.setText(NumberUtils.toString(SellKeyboardUtils.tempItem!!.totalSaleAmount, 2))
    }
}

/*
 * Copies each change of the watched text into the autofit total-price view, so the displayed total
 * follows the edit box exactly, without conversion.
 */
package cn.evretra.android.saas.sales.util

import android.widget.EditText

import cn.evretra.android.saas.sales.ui.view.TouchLinearLayout

import me.grantland.widget.AutofitTextView

class TotalPriceWatcher(private val totalPriceView: AutofitTextView,
                        private val vgTotalPrice: TouchLinearLayout,
                        text: EditText,
                        layout: TouchLinearLayout): SellKeyboardUtils.SimpleTextWatcher(text, layout) {
    override fun onTextChange(s: CharSequence) {
        totalPriceView.text = s.toString()
    }

}

package cn.evretra.android.saas.sales.util

import android.app.Dialog
import cn.evretra.android.saas.sales.ui.view.keyboard.CustomKeyboardViews
import cn.evretra.android.saas.sales.ui.view.keyboard.PopupBuilders

/**
 * Forwards the keyboard OK click to the inner key click callback.
 */
internal class KeyboardOkClickListener(private val click: SellKeyboardUtils.OnInnerKeyClick?) : PopupBuilders.OnOkClickListener {
    override fun onOkClick(dialog: Dialog, view: CustomKeyboardViews) {
        // The argument order is swapped here, because the callback takes the view before the
        // dialog.
        click?.onOkClick(view, dialog)
    }

}

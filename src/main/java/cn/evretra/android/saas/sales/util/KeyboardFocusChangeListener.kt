/*
 * Passes the keyboard's focus change on to an optional OnInnerKeyClick.
 */
package cn.evretra.android.saas.sales.util

import android.widget.EditText
import cn.evretra.android.saas.sales.ui.view.keyboard.CustomKeyboardViews
import cn.evretra.android.saas.sales.ui.view.keyboard.PopupBuilders

/**
 * Forwards keyboard focus changes to the inner key click callback.
 */
internal class KeyboardFocusChangeListener(private val click: SellKeyboardUtils.OnInnerKeyClick?) : PopupBuilders.OnFocusChangeListener {

    override fun onFocusChange(views: CustomKeyboardViews, text: EditText) {
        // With a null click the change is ignored; views and text are passed on as received.
        click?.setOnFocusChangeListener(views, text)
    }
}

/*
 * Forwards any dialog dismissal to the goods key listener's onDismiss, whichever dialog closed.
 */
package cn.evretra.android.saas.sales.util

import android.content.DialogInterface

class DismissListener(private val onGoodsKeyClickListener: SellKeyboardUtils.OnGoodsKeyClickListener): DialogInterface.OnDismissListener {
    override fun onDismiss(di: DialogInterface?) {
        onGoodsKeyClickListener.onDismiss()
    }
}

/*
 * Opens the floor-amount keypad, prefilled with the order total and the current tv_floor_amount
 * text.
 */
package cn.evretra.android.saas.sales.ui.module.purchase

import android.view.View
import android.widget.TextView
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.util.keyboard.KeyBoardHelper_Floor_Amount

internal class PurchaseOrderDetailActivityFloorAmountClick(val activity: PurchaseOrderDetailActivity) :
  View.OnClickListener {

  override fun onClick(v: View) {
    // The builder calls are chained, so the listener and both values are set before show is
    // called.
    KeyBoardHelper_Floor_Amount().createDialog(activity, 1)
        .setOnClickListener(PurchaseOrderDetailActivityFloorAmountConfirmListener(this))
        .setGoodAttr(activity.getTotalAmount(0.0).toString(),
            activity.findViewById<TextView>(R.id.tv_floor_amount).text.toString())
        .show()
  }
}

/*
 * Writes a confirmed floor amount into tv_floor_amount and then recalculates the order.
 */
package cn.evretra.android.saas.sales.ui.module.purchase

import android.widget.TextView
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.ext.formatMoneyText
import cn.evretra.android.saas.sales.util.keyboard.KeyBoardHelper_Floor_Amount

internal class PurchaseOrderDetailActivityFloorAmountConfirmListener(private val holder: PurchaseOrderDetailActivityFloorAmountClick) :
  KeyBoardHelper_Floor_Amount.OnClickListener {

  override fun onConfirm(floor_amount: String, str: String) {
    // An input of just "-" is shown as a formatted zero; any other input is formatted as given.
    if ("-" == floor_amount) {
      holder.activity.findViewById<TextView>(R.id.tv_floor_amount).text = "0".formatMoneyText(false)
    } else {
      holder.activity.findViewById<TextView>(R.id.tv_floor_amount).text = floor_amount.formatMoneyText(false)
    }
    // The recount runs in both cases, after the label is updated.
    holder.activity.count()
  }
}

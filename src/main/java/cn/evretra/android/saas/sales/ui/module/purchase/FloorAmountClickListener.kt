/*
 * Opens a keypad dialog for the floor amount, giving it the order total from getTotalAmount(0.0)
 * and the amount now shown. It writes the confirmed amount into tv_floor_amount and recounts the
 * order.
 */
package cn.evretra.android.saas.sales.ui.module.purchase

import android.view.View
import android.widget.TextView
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.ext.formatMoneyText
import cn.evretra.android.saas.sales.util.keyboard.KeyBoardHelper_Floor_Amount

internal class FloorAmountClickListener(private val activity: PurchaseOrderActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Read once before the dialog opens, so setGoodAttr gets the total as it was at click
        // time.
        val finalAmount = activity.getTotalAmount(0.toDouble())
        KeyBoardHelper_Floor_Amount().createDialog(activity, 1).setOnClickListener(object : KeyBoardHelper_Floor_Amount.OnClickListener {
            override fun onConfirm(amount: String?, value: String?) {
                // A bare "-" becomes zero, so the view shows a formatted 0.00 rather than a lone
                // sign.
                if ("-" == amount) {
                    activity.findViewById<TextView>(R.id.tv_floor_amount).text = "0.00".formatMoneyText(false)
                } else {
                    activity.findViewById<TextView>(R.id.tv_floor_amount).text = amount.formatMoneyText(false)
                }
                activity.count()
            }
        }).setGoodAttr(finalAmount.toString(), activity.findViewById<TextView>(R.id.tv_floor_amount).text.toString())
            .show()
    }
}

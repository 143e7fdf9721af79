/*
 * Lets the user enter an order-level discount on a keypad dialog. The dialog is seeded with the
 * goods total without commission and the current discount. On confirm, the value is stored on the
 * activity and shown, then the shared fee and the totals are recounted.
 */
package cn.evretra.android.saas.sales.ui.module.purchase

import android.view.View
import android.widget.TextView
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.ext.formatMoneyText
import cn.evretra.android.saas.sales.util.GoodUtil
import cn.evretra.android.saas.sales.util.keyboard.KeyBoardHelperDiscountPrice

internal class DiscountPriceClickListener(private val activity: PurchaseOrderActivity): View.OnClickListener {

    override fun onClick(v: View?) {
        KeyBoardHelperDiscountPrice().apply {
            createDialog(
                activity,
                0,
                GoodUtil.getGoodsTotalPriceNoCommission(false, activity.getAllProductList()),
                activity.discountPrice
            ).setOnClickListener(object : KeyBoardHelperDiscountPrice.OnClickListener {
                override fun onConfirm(discountPrice: String) {
                    // The raw string is kept on the activity so the next click passes it back to
                    // createDialog.
                    activity.discountPrice = discountPrice
                    activity.findViewById<TextView>(R.id.tv_discounts_price).text =
                        (-NumberUtils.toDouble(discountPrice)).formatMoneyText()
                    activity.countShareFee()
                    activity.count()
                }
            })
        }.show()
    }
}

/*
 * Applies a confirmed discount to the purchase order: stores it on the activity, shows it, then
 * recalculates.
 */
package cn.evretra.android.saas.sales.ui.module.purchase

import android.widget.TextView
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.ext.formatMoneyText
import cn.evretra.android.saas.sales.util.keyboard.KeyBoardHelperDiscountPrice

class PurchaseOrderDetailActivityDiscountConfirmListener internal constructor(private val holder: PurchaseOrderDetailActivityDiscountClick) :
  KeyBoardHelperDiscountPrice.OnClickListener {

  override fun onConfirm(discountPrice: String) {
    holder.activity.discountPrice = discountPrice
    val tv = holder.activity.findViewById<TextView>(R.id.tv_discounts_price)
    // The stored value stays as entered while the label shows it negated, so an entry of 5 is
    // displayed as a money-formatted minus 5.
    tv.text = (-NumberUtils.toDouble(discountPrice)).formatMoneyText()
    holder.activity.countShareFee()
    holder.activity.count()
  }
}

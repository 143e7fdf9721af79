/*
 * Opens a discount keypad dialog whose confirmation goes to a listener that stores and shows the
 * discount.
 */
package cn.evretra.android.saas.sales.ui.module.purchase

import android.view.View
import cn.evretra.android.saas.sales.util.GoodUtil
import cn.evretra.android.saas.sales.util.keyboard.KeyBoardHelperDiscountPrice

internal class PurchaseOrderDetailActivityDiscountClick(val activity: PurchaseOrderDetailActivity) :
  View.OnClickListener {

  override fun onClick(v: View) {
    val keyHelper = KeyBoardHelperDiscountPrice()
    // The dialog receives the product list's total without commission and the discount already
    // set.
    keyHelper.createDialog(
        activity, 0, GoodUtil.getGoodsTotalPriceNoCommission(false, activity.getAllProductList()),
        activity.discountPrice
    ).setOnClickListener(PurchaseOrderDetailActivityDiscountConfirmListener(this))
    keyHelper.show()
  }
}

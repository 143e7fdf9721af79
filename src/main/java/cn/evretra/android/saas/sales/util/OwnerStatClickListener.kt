/*
 * Opens the owner statistics screen for the product and warehouse of SellKeyboardUtils.goodsItem,
 * which must be set when the click happens.
 */
package cn.evretra.android.saas.sales.util

import android.content.Context
import android.view.View

import cn.evretra.android.saas.sales.ui.module.agent.OwnerStatActivity

class OwnerStatClickListener(private val context: Context): View.OnClickListener {
    override fun onClick(source: View?) {
        OwnerStatActivity.start(context, SellKeyboardUtils.goodsItem!!.productId, SellKeyboardUtils.goodsItem!!.warehouseId)
    }

}

/*
 * Receives the date string chosen in the picker and shows it in tv_date, reaching the activity
 * through the click handler that created it.
 */
package cn.evretra.android.saas.sales.ui.module.purchase

import android.widget.TextView
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.ui.listener.OnDateSetListener

class PurchaseOrderDetailActivityDateSetListener internal constructor(private val holder: PurchaseOrderDetailActivityDateClick) :
  OnDateSetListener() {

  override fun onDateSet(date: String) {
    holder.activity.findViewById<TextView>(R.id.tv_date).text = date
  }
}

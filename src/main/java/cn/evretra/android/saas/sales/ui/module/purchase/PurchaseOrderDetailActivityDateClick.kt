/*
 * Opens a date picker seeded with the current text of the tv_date view.
 */
package cn.evretra.android.saas.sales.ui.module.purchase

import android.view.View
import android.widget.TextView
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.util.DatePickerDialogUtils

internal class PurchaseOrderDetailActivityDateClick(val activity: PurchaseOrderDetailActivity) :
  View.OnClickListener {

  override fun onClick(v: View) {
    val dateTv = activity.findViewById<TextView>(R.id.tv_date)
    // The listener keeps this handler to reach the same activity and write the picked date back.
    DatePickerDialogUtils.show(activity, PurchaseOrderDetailActivityDateSetListener(this),
        dateTv.text.toString())
  }
}

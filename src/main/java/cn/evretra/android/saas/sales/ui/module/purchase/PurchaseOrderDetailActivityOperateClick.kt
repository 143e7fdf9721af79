/*
 * Builds a new operations popup on each click, anchored to ll_bottom, and routes the chosen action
 * to a listener.
 */
package cn.evretra.android.saas.sales.ui.module.purchase

import android.view.View
import android.widget.LinearLayout
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.ui.view.pop.PurchaseOperatePop

internal class PurchaseOrderDetailActivityOperateClick(val activity: PurchaseOrderDetailActivity) :
  View.OnClickListener {

  override fun onClick(v: View) {
    PurchaseOperatePop(activity).also {
      // The action list is read from the activity at that moment.
      it.setActions(activity.actions)
      it.show(activity.findViewById<LinearLayout>(R.id.ll_bottom))
      it.setOnClickListener(PurchaseOrderDetailActivityOperatePopListener(this))
    }
  }
}

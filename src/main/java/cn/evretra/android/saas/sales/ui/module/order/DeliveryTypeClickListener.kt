/*
 * Opens a single-choice dialog for the delivery method and applies the picked index back to the
 * order activity.
 */
package cn.evretra.android.saas.sales.ui.module.order

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.ui.view.dialog.CommonSelectDialog

internal class DeliveryTypeClickListener(private val salesOrderActivity: SalesOrderActivityNew) : View.OnClickListener {

    override fun onClick(v: View) {
        // The dialog preselects the current mDeliveryType, and the callback overwrites it with the
        // tapped row index before updating the screen.
        CommonSelectDialog.Builder(salesOrderActivity).title("选择配送方式")
                .items(arrayListOf("商家配送", "青山配送"))
                .itemsCallbackSingleChoice(salesOrderActivity.mDeliveryType) { _, _, which, _ ->
                    salesOrderActivity.mDeliveryType = which
                    // Index 0 is the first item and shows the first delivery section; any other
                    // index shows the parking-info section instead and hides the first.
                    if (salesOrderActivity.mDeliveryType == 0) {
                        (salesOrderActivity.findViewById(R.id.tv_delivery_type) as TextView).text = "商家配送"
                        (salesOrderActivity.findViewById(R.id.ll_delivery_type1) as LinearLayout).visibility = View.VISIBLE
                        (salesOrderActivity.findViewById(R.id.ll_park_info) as LinearLayout).visibility = View.GONE
                    } else {
                        (salesOrderActivity.findViewById(R.id.tv_delivery_type) as TextView).text = "青山配送"
                        (salesOrderActivity.findViewById(R.id.ll_delivery_type1) as LinearLayout).visibility = View.GONE
                        (salesOrderActivity.findViewById(R.id.ll_park_info) as LinearLayout).visibility = View.VISIBLE
                    }
                }.show()
    }
}

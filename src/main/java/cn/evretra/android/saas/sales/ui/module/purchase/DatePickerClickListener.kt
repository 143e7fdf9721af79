/*
 * Opens a date picker from the purchase order screen, giving it the current text of tv_date, and
 * writes the date string the picker reports back into that same view.
 */
package cn.evretra.android.saas.sales.ui.module.purchase

import android.view.View
import android.widget.TextView
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.ui.listener.OnDateSetListener
import cn.evretra.android.saas.sales.util.DatePickerDialogUtils

internal class DatePickerClickListener(private val activity: PurchaseOrderActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        DatePickerDialogUtils.show(
            activity,
            object : OnDateSetListener() {

                override fun onDateSet(date: String) {
                    // The stored text is what the next click passes back to the picker.
                    activity.findViewById<TextView>(R.id.tv_date).text = date
                }

            },
            activity.findViewById<TextView>(R.id.tv_date).text.toString()
        )
    }

}

/*
 * Holds a Context and opens a DateRangeSelectDialog for a start and end date pair, which reports
 * its result through Listener.
 */
package cn.evretra.android.saas.sales.util.dateSelect

import android.app.Activity
import android.content.Context

class DateSelectUtils {

    constructor(context: Context) {
        this.context = context
    }

    constructor(context: Context, dismissFlag: Boolean) {
        this.context = context
        this.mDismissFlag = dismissFlag
    }

    private var mDismissFlag = true

    var context: Context

    fun interface Listener {
        fun onConfirm(startDate: String, endDate: String)
    }

    fun showDateDialog(startDate: String?, endDate: String?, listener: Listener?, selectIndex: Int = 0) {
        // The context is cast to Activity, so a non-Activity context throws here.
        DateRangeSelectDialog(context as Activity, startDate, endDate, listener, selectIndex).show()
    }
}

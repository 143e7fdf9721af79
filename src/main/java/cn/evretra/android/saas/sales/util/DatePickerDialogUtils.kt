/*
 * Opens a DateSelectDialog3 and passes the chosen date string on to the given OnDateSetListener.
 */
package cn.evretra.android.saas.sales.util

import android.app.Activity
import cn.evretra.android.saas.sales.ui.listener.OnDateSetListener
import cn.evretra.android.saas.sales.util.dateSelect.DateSelectDialog3

object DatePickerDialogUtils {

    /**
     * Passes null as the minimum date. A call that gives no min goes to this overload, because the
     * other one has no default for min.
     */
    fun show(context: Activity, callBack: OnDateSetListener, now: String = "", max: String = "") {
        val pickDialog = DateSelectDialog3(context, now, max, null)
        pickDialog.listener = { dateString -> callBack.onDateSet(dateString) }
        pickDialog.show()
    }

    /**
     * The same as the overload above, but it also passes the caller's minimum date, which may be
     * null.
     */
    fun show(context: Activity, callBack: OnDateSetListener, now: String = "", max: String = "", min: String?) {
        val pickDialog = DateSelectDialog3(context, now, max, min)
        pickDialog.listener = { dateString -> callBack.onDateSet(dateString) }
        pickDialog.show()
    }
}

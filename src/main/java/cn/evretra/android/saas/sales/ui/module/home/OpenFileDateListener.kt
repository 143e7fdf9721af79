/*
 * Opens a date picker from the open-file dialog's left button, starting from the date in
 * selectDate, with an empty string and nextShouldOpenDate as the last two arguments. A picked date
 * updates the shared Calendar, the shared selectDate holder and the dialog's shown date.
 */
package cn.evretra.android.saas.sales.ui.module.home

import cn.evretra.android.saas.sales.ui.listener.OnDateSetListener
import cn.evretra.android.saas.sales.ui.view.dialog.OpenFileDialog
import cn.evretra.android.saas.sales.util.DatePickerDialogUtils

import java.text.SimpleDateFormat
import java.util.Calendar

import kotlin.jvm.internal.Ref

class OpenFileDateListener(private var dialog: OpenFileDialog, private var homeActivity: HomeNewActivity,
                           private var now: Calendar, private var format: SimpleDateFormat,
                           private var selectDate: Ref.ObjectRef<String?>,
                           private var fullDateFormat: SimpleDateFormat,
                           private var nextShouldOpenDate: String
) : OpenFileDialog.LeftListener {
    override fun onClick() {
        // selectDate.element must be non-null before the click, or the !! throws.
        DatePickerDialogUtils.show(homeActivity.activity, object : OnDateSetListener() {
            override fun onDateSet(date: String) {
                // The picked string is parsed with format, then shown through fullDateFormat, so
                // format must match the picker's output.
                now.time = format.parse(date)
                selectDate.element = date
                dialog.setOpenDate(fullDateFormat.format(now.time))
            }
        }, selectDate.element!!, "", nextShouldOpenDate)
    }
}

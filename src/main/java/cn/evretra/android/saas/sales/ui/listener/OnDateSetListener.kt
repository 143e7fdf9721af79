package cn.evretra.android.saas.sales.ui.listener

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import java.util.Locale

/**
 * Date picker callback that hands on the picked date as "yyyy-MM-dd".
 */
abstract class OnDateSetListener : DatePickerDialog.OnDateSetListener {

    override fun onDateSet(view: DatePickerDialog?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        onDateSet(String.format(Locale.CHINA, "%04d-%02d-%02d", year, monthOfYear + 1, dayOfMonth))
    }

    abstract fun onDateSet(date: String)
}

/*
 * Opens a date picker seeded with the tv_date text and gives it a listener holding this click
 * listener, which writes the picked date back into tv_date.
 */
package cn.evretra.android.saas.sales.ui.module.accountlog

import android.view.View
import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.util.DatePickerDialogUtils

/**
 * 入账日期选择单击事件
 */
class AccountLogAddDateClickListener(
        val activity: AccountLogAddActivity
) : View.OnClickListener {

    override fun onClick(v: View) {
        val listener = AccountLogAddDateListener(this) //入账日期选择监听
        val tvDate = activity.findViewById<TextView>(R.id.tv_date)

        //日期控件
        DatePickerDialogUtils.show(activity, listener, tvDate.text.toString())
    }
}

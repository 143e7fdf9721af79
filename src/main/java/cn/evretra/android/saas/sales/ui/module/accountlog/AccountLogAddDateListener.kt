/*
 * Writes the picked date string into tv_date, reaching the activity through the click listener
 * that created this listener.
 */
package cn.evretra.android.saas.sales.ui.module.accountlog

import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.ui.listener.OnDateSetListener

/**
 * 入账日期选择监听
 */
class AccountLogAddDateListener(private val clickListener: AccountLogAddDateClickListener) : OnDateSetListener() {

    override fun onDateSet(date: String) {
        val tvDate = clickListener.activity.findViewById<TextView>(R.id.tv_date)
        tvDate.text = date
    }
}

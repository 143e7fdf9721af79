/*
 * On any click it opens a date picker whose result goes to a new DateSetListener bound to the same
 * activity, passing the stored sp_tdate value as both date arguments.
 */
package cn.evretra.android.saas.sales.ui.module.statistics

import android.view.View

import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.saas.sales.util.DatePickerDialogUtils

/**
 *  业绩统计 日期选择监听
 */
class DateClickListener(private val statisticsActivity: StatisticsActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        val dateSetListener = DateSetListener(statisticsActivity)
        DatePickerDialogUtils.show(statisticsActivity, dateSetListener, SpUtils.getString("sp_tdate"), SpUtils.getString("sp_tdate"))
    }
}

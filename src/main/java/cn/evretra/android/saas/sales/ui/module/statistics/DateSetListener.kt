/*
 * Applies a picked date to StatisticsActivity, resets the summary state depending on whether the
 * date equals the stored sp_tdate, and then reloads through onLoad.
 */
package cn.evretra.android.saas.sales.ui.module.statistics

import android.widget.ImageView
import android.widget.TextView

import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.ui.listener.OnDateSetListener

/**
 * 日期选择Listener
 */
class DateSetListener(private val statisticsActivity: StatisticsActivity) : OnDateSetListener() {
    override fun onDateSet(date: String) {
        // The hint text is reset only when the date actually changes, so reselecting the current
        // date leaves it as it is.
        if (statisticsActivity.tdate != date) {
            val tvManageDetail = statisticsActivity.findViewById<TextView>(R.id.tv_manage_detail)
            tvManageDetail.text = "可查看对应班次的经营情况"
        }
        statisticsActivity.tdate = date

        // 重置业绩统计数据
        statisticsActivity.last = if (SpUtils.getString("sp_tdate") == statisticsActivity.tdate) {
            statisticsActivity.findViewById<ImageView>(R.id.iv_today_summary).setImageResource(R.mipmap.ic_summary_check_normal)
            statisticsActivity.isCheckTodaySummary = false
            statisticsActivity.shiftId = "0"
            "0"
        } else {
            statisticsActivity.findViewById<ImageView>(R.id.iv_today_summary).setImageResource(R.mipmap.ic_summary_check_press)
            statisticsActivity.isCheckTodaySummary = true
            statisticsActivity.shiftId = "-1"
            "1"
        }
        statisticsActivity.onLoad()
    }

}

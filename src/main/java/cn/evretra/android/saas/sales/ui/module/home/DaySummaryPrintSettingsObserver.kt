/*
 * Receives the daily report print settings reply and, when the body is non-null, passes it to
 * DailyReportPrintSettingsUtils; a null body leaves stored settings as they were.
 */
package cn.evretra.android.saas.sales.ui.module.home

import cn.evretra.android.saas.sales.entity.DailyReportPrintSettingsEntity
import cn.evretra.android.saas.sales.util.DailyReportPrintSettingsUtils
import cn.evretra.android.saas.sales.util.HttpObserver

class DaySummaryPrintSettingsObserver : HttpObserver<DailyReportPrintSettingsEntity>() {
    override fun onSucceed(t: DailyReportPrintSettingsEntity?) {
        t?.apply {
            DailyReportPrintSettingsUtils.setDailyReportPrintSettings(this)
        }
    }
}

/*
 * Lets the user choose which sections the daily report printout includes, using nine switches.
 * Each switch is set from the matching flag in DailyReportPrintSettingsUtils when the screen
 * opens. Every toggle first stores the new flag locally and then uploads the full settings through
 * SystemConfigService. The local store therefore holds the screen's state, and the server only
 * receives copies of it.
 */
package cn.evretra.android.saas.sales.ui.module.printf

import android.content.Context
import android.os.Bundle

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.service.SystemConfigService
import cn.evretra.android.saas.sales.util.DailyReportPrintSettingsUtils
import cn.evretra.android.saas.sales.util.HttpObserver

import kotlinx.android.synthetic.main.activity_daily_report_print_setting.*

class DailyReportPrintSettingActivity : ToolbarActivity() {
    override fun onCreateToolbarTitle(): CharSequence {
        return "日报表打印设置"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_daily_report_print_setting)
        // initView must run after setContentView, because the synthetic view references look up
        // views in the content view that was just set.
        initView()
    }

    private fun initView() {

        // Each switch gets its stored value before its listener is attached, so filling in the
        // initial state cannot start a save. Keep this order when adding switches.
        sv_in_out_total_top.isChecked = DailyReportPrintSettingsUtils.isInOutTotalSet()
        sv_in_out_total_top.setOnCheckedChangeListener { _, isChecked ->
            DailyReportPrintSettingsUtils.setInOutTotalSet(isChecked)
            // The upload runs after the local write, so the snapshot it sends includes the value
            // just toggled.
            updateDaySummaryPrintSettings()
        }

        // This switch reads and writes the OutCheck flag pair.
        sv_in_out_total.isChecked = DailyReportPrintSettingsUtils.isOutCheckSet()
        sv_in_out_total.setOnCheckedChangeListener { _, isChecked ->
            DailyReportPrintSettingsUtils.setOutCheckSet(isChecked)
            updateDaySummaryPrintSettings()
        }

        sv_in_come_statistics.isChecked = DailyReportPrintSettingsUtils.isOtherInSet()
        sv_in_come_statistics.setOnCheckedChangeListener { _, isChecked ->
            DailyReportPrintSettingsUtils.setOtherInSet(isChecked)
            updateDaySummaryPrintSettings()
        }

        sv_out_come_statistics.isChecked = DailyReportPrintSettingsUtils.isOtherOutSet()
        sv_out_come_statistics.setOnCheckedChangeListener { _, isChecked ->
            DailyReportPrintSettingsUtils.setOtherOutSet(isChecked)
            updateDaySummaryPrintSettings()
        }

        sv_in_come_owed_list.isChecked = DailyReportPrintSettingsUtils.isIncomeOwedSet()
        sv_in_come_owed_list.setOnCheckedChangeListener { _, isChecked ->
            DailyReportPrintSettingsUtils.setIncomeOwedSet(isChecked)
            updateDaySummaryPrintSettings()
        }

        sv_new_owed_list.isChecked = DailyReportPrintSettingsUtils.isNewOwedSet()
        sv_new_owed_list.setOnCheckedChangeListener { _, isChecked ->
            DailyReportPrintSettingsUtils.setNewOwedSet(isChecked)
            updateDaySummaryPrintSettings()
        }

        sv_product_list.isChecked = DailyReportPrintSettingsUtils.isSellProductSet()
        sv_product_list.setOnCheckedChangeListener { _, isChecked ->
            DailyReportPrintSettingsUtils.setSellProductSet(isChecked)
            updateDaySummaryPrintSettings()
        }

        sv_stock_product_list.isChecked = DailyReportPrintSettingsUtils.isStockProductSet()
        sv_stock_product_list.setOnCheckedChangeListener { _, isChecked ->
            DailyReportPrintSettingsUtils.setStockProductSet(isChecked)
            updateDaySummaryPrintSettings()
        }

        sv_business_summary.isChecked = DailyReportPrintSettingsUtils.isBusinessSet()
        sv_business_summary.setOnCheckedChangeListener { _, isChecked ->
            DailyReportPrintSettingsUtils.setBusinessSet(isChecked)
            updateDaySummaryPrintSettings()
        }

    }

    /**
     * 更新日结单打印设置
     */
    private fun updateDaySummaryPrintSettings() {
        // Sends the whole settings object from getDailyReportPrintSettings rather than only the
        // changed flag. Each toggle makes one request, so quick repeated toggles make several,
        // each carrying the state at that moment.
        SystemConfigService.saveDaySummaryPrintSettings(DailyReportPrintSettingsUtils.getDailyReportPrintSettings())
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {

                    /**
                     * 是否显示progress
                     */
                    override fun showProgressDialog(): Context? {
                        // Returns the hosting activity as the context for HttpObserver's progress
                        // handling.
                        return activity
                    }

                    // Nothing happens on success. The flag was already stored locally before the
                    // request, and no code here changes it back when the request fails.
                    override fun onSucceed(t: Any?) {
                    }
                })
    }
}

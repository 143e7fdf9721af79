/*
 * Shows the entry screen for print settings. Each of its three text items opens its own settings
 * activity, for daily reports, sale orders or buy orders.
 */
package cn.evretra.android.saas.sales.ui.module.printf

import android.content.Intent
import android.os.Bundle

import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.saas.sales.R

import kotlinx.android.synthetic.main.activity_printf_settings.*

class PrintfSettingsActivity : ToolbarActivity() {
    override fun onCreateToolbarTitle(): CharSequence {
        return "打印设置"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_printf_settings)
        initView()
    }

    private fun initView() {
        // The intents carry no extras, so each target screen loads its own state, as
        // DailyReportPrintSettingActivity does from DailyReportPrintSettingsUtils.
        tv_daily_report_setting.setOnClickListener {
            val intent = Intent(this, DailyReportPrintSettingActivity::class.java)
            startActivity(intent)
        }

        tv_sale_order_setting.setOnClickListener {
            val intent = Intent(this, SaleOrderPrintSettingActivity::class.java)
            startActivity(intent)
        }

        tv_buy_order_setting.setOnClickListener {
            val intent = Intent(this, BuyOrderPrintSettingActivity::class.java)
            startActivity(intent)
        }
    }
}

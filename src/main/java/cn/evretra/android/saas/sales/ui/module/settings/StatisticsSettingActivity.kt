/*
 * Shows six switches for the daily report settings, each bound to one flag in
 * StatisticsSettingUtils. Every switch starts from its stored flag. Any toggle writes the new flag
 * locally and immediately uploads the full settings object from
 * StatisticsSettingUtils.getStatisticsSettings, so there is no separate save step.
 */
package cn.evretra.android.saas.sales.ui.module.settings

import android.content.Context
import android.os.Bundle
import android.widget.Switch
import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.service.SystemConfigService
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.StatisticsSettingUtils

/**
 * 日结表设置activity
 *
 */
class StatisticsSettingActivity : ToolbarActivity() {

    /**
     * The toolbar title comes from this override rather than from a setToolbarTitle call.
     */
    override fun onCreateToolbarTitle(): CharSequence {
        return "日结表设置"
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_statistics_setting)

        initView()

    }

    /**
     * Each switch gets its stored state before its listener is attached, so filling in the initial
     * values does not trigger any upload.
     */
    private fun initView() {
        findViewById<Switch>(R.id.sv_package).isChecked = StatisticsSettingUtils.isPackageSet()
        findViewById<Switch>(R.id.sv_package).setOnCheckedChangeListener { button, isChecked ->
            StatisticsSettingUtils.setPackageSet(isChecked)
            // Each toggle sends one request carrying every flag, so flipping three switches
            // quickly sends three full uploads.
            updateStatisticsSettings()
        }

        findViewById<Switch>(R.id.sv_weight).isChecked = StatisticsSettingUtils.isWeightSet()
        findViewById<Switch>(R.id.sv_weight).setOnCheckedChangeListener { button, isChecked ->
            StatisticsSettingUtils.seWeightSet(isChecked)
            updateStatisticsSettings()
        }

        findViewById<Switch>(R.id.sv_average_price).isChecked = StatisticsSettingUtils.isPriceSet()
        findViewById<Switch>(R.id.sv_average_price).setOnCheckedChangeListener { button, isChecked ->
            StatisticsSettingUtils.setPriceSet(isChecked)
            updateStatisticsSettings()
        }

        findViewById<Switch>(R.id.sv_commission).isChecked = StatisticsSettingUtils.isCommissionSet()
        findViewById<Switch>(R.id.sv_commission).setOnCheckedChangeListener { button, isChecked ->
            StatisticsSettingUtils.setCommissionSet(isChecked)
            updateStatisticsSettings()
        }

        findViewById<Switch>(R.id.sv_payment).isChecked = StatisticsSettingUtils.isGoodsPaymentSet()
        findViewById<Switch>(R.id.sv_payment).setOnCheckedChangeListener { button, isChecked ->
            StatisticsSettingUtils.setGoodsPaymentSet(isChecked)
            updateStatisticsSettings()
        }

        findViewById<Switch>(R.id.sv_amount).isChecked = StatisticsSettingUtils.isAmountSet()
        findViewById<Switch>(R.id.sv_amount).setOnCheckedChangeListener { button, isChecked ->
            StatisticsSettingUtils.setAmountSet(isChecked)
            updateStatisticsSettings()
        }
    }

    /**
     * The local flag is already changed by the listener before this runs, so the uploaded settings
     * include the change that was just made.
     */
    private fun updateStatisticsSettings() {

        SystemConfigService.saveStatisticsSettings(StatisticsSettingUtils.getStatisticsSettings())
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {

                    override fun showProgressDialog(): Context? {
                        return activity
                    }

                    // A successful save needs no action; the switch already shows the new state
                    // and the screen stays open.
                    override fun onSucceed(data: Any?) {
                    }
                })
    }

}

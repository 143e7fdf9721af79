/*
 * Passes a non-null statistics settings reply to StatisticsSettingUtils.setStatisticsSettings; a
 * null body leaves the stored settings unchanged.
 */
package cn.evretra.android.saas.sales.ui.module.home

import cn.evretra.android.saas.sales.entity.StatisticsSettingEntity
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.StatisticsSettingUtils

class StatisticsSettingsObserver : HttpObserver<StatisticsSettingEntity>() {

    override fun onSucceed(t: StatisticsSettingEntity?) {
        t?.also {
            StatisticsSettingUtils.setStatisticsSettings(it)
        }
    }
}

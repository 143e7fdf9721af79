/*
 * Saves the received system configuration through SpUtils under the key system_settings; a null
 * body throws at the !! before anything is saved.
 */
package cn.evretra.android.saas.sales.ui.module.checkx

import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.saas.sales.entity.SystemConfig
import cn.evretra.android.saas.sales.util.HttpObserver

class SystemSettingsObserver : HttpObserver<SystemConfig>() {
    override fun onSucceed(t: SystemConfig?) {
        SpUtils.put("system_settings", t!!)
    }
}

/*
 * Saves a non-null SystemConfig reply under system_settings; a null body writes nothing.
 */
package cn.evretra.android.saas.sales.ui.module.home

import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.saas.sales.entity.SystemConfig
import cn.evretra.android.saas.sales.util.HttpObserver

class SystemSettingsObserver : HttpObserver<SystemConfig>() {

    override fun onSucceed(t: SystemConfig?) {
        t?.also { SpUtils.put("system_settings", it) }
    }
}

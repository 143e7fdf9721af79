/*
 * Receives the allot print settings reply and, when the body is non-null, passes it to
 * AllotPrintSettingsUtils; a null body leaves settings untouched.
 */
package cn.evretra.android.saas.sales.ui.module.home

import cn.evretra.android.saas.sales.entity.AllotPrintSettingEntity
import cn.evretra.android.saas.sales.util.AllotPrintSettingsUtils
import cn.evretra.android.saas.sales.util.HttpObserver

class AllotPrintSettingsObserver : HttpObserver<AllotPrintSettingEntity>() {
    override fun onSucceed(t: AllotPrintSettingEntity?) {
        t?.apply {
            AllotPrintSettingsUtils.setAllotPrintSettings(this)
        }
    }
}

/*
 * Keeps a non-null sales settings reply in SalesSettingsUtils.systemSettings; a null body leaves
 * the previous value in place.
 */
package cn.evretra.android.saas.sales.ui.module.home

import cn.evretra.android.saas.sales.entity.SalesSettings
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.SalesSettingsUtils

class SalesSettingsObserver : HttpObserver<SalesSettings>() {

    override fun onSucceed(t: SalesSettings?) {
        t?.also {
            SalesSettingsUtils.systemSettings = it
        }
    }
}

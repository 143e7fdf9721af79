/*
 * Saves the reply's isOpenOnlinePay under sp_open_online_pay; a null body still triggers put,
 * passing null as the value.
 */
package cn.evretra.android.saas.sales.ui.module.home

import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.saas.sales.entity.ScanPayOpenEntity
import cn.evretra.android.saas.sales.util.HttpObserver

class CompanyOnlineStateObserver : HttpObserver<ScanPayOpenEntity>() {
    override fun onSucceed(t: ScanPayOpenEntity?) {
        SpUtils.put("sp_open_online_pay", t?.isOpenOnlinePay)
    }
}

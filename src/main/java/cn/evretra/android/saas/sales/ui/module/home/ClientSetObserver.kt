/*
 * Stores the reply's client_set under sp_client_set, calling put even for a null body, with null
 * as the value.
 */
package cn.evretra.android.saas.sales.ui.module.home

import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.saas.sales.entity.ClientSetting
import cn.evretra.android.saas.sales.util.HttpObserver

class ClientSetObserver : HttpObserver<ClientSetting>() {
    override fun onSucceed(t: ClientSetting?) {
        SpUtils.put("sp_client_set", t?.client_set)
    }
}

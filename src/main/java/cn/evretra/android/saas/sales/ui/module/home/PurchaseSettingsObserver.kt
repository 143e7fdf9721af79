/*
 * On a non-null purchase settings reply, stores the warehouse id, type and name in preferences and
 * keeps the whole object in PurchaseSettingsUtils.systemSettings; a null reply changes nothing.
 */
package cn.evretra.android.saas.sales.ui.module.home

import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.saas.sales.entity.PurchaseSettingsEntity
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.PurchaseSettingsUtils

class PurchaseSettingsObserver : HttpObserver<PurchaseSettingsEntity>() {
    override fun onSucceed(t: PurchaseSettingsEntity?) {
        t?.also { web ->
            SpUtils.put("sp_purchase_warehouse_id", web.warehouseId)
            SpUtils.put("sp_purchase_warehouse_type", web.warehouseType)
            SpUtils.put("sp_purchase_warehouse_name", web.warehouseName)
            PurchaseSettingsUtils.systemSettings = web
        }
    }

    /**
     * Adds nothing beyond the base failure handling.
     */
    override fun onFailed(e: Throwable?, errMsg: String?) {
        super.onFailed(e, errMsg)
    }
}

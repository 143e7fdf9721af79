/*
 * Function object that saves a non-null ShopSetEntity under sp_shop_settings and ignores null.
 */
package cn.evretra.android.saas.sales.ui.module.home

import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.saas.sales.entity.ShopSetEntity

object ShopSettingsConsumer : (ShopSetEntity?) -> Unit {

    override fun invoke(t: ShopSetEntity?) {
        t?.also {
            SpUtils.put("sp_shop_settings", it)
        }
    }
}

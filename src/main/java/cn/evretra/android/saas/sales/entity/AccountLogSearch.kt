/*
 * Serializable filter state for account-log searches. Most name fields start at 全部, ids start at
 * null and picker indexes at 0. The shop fields take their defaults from saved preferences.
 */
package cn.evretra.android.saas.sales.entity

import cn.evretra.android.common.util.SpUtils

import java.io.Serializable

class AccountLogSearch : Serializable {
    var accountId: String? = null//账户ID
    var accountLogTypeId: String? = null//交易类型Id
    var accountLogTypeName: String? = "全部"//交易类型

    var accountLogTypeIndex = 0//交易类型选择的下标
    var dealObjId: String? = null//往来单位id
    var dealObjName: String? = "全部"//往来单位名称
    var dealObjIndex = 0

    var dealObjTypeId: String? = null//往来单位类型ID
    var dealObjTypeName: String? = "全部"//往来单位类型名称

    /**
     * Both shop defaults are read from preferences when each instance is created. A stored shop id
     * of "0" shows 全部 as the name instead of the stored shop name.
     */
    var shopId: String? = SpUtils.getString("sp_shop_id")//店铺ID
    var shopName: String? = if (SpUtils.getString("sp_shop_id") == "0") {
        "全部"
    } else {
        SpUtils.getString("sp_shop_name")
    }//店铺名称
    var accountName: String? = "全部"//账户名称
    var userId: String? = null
    var userName: String? = "全部"

    var accountsTypeId: String? = null//收支方式Id
    var accountsTypeName: String? = "全部"//收支方式名称

    var accountTypeId: String? = null//账户类型Id
    var accountTypeName: String? = "全部"//账户类型名称
    var accountTypeIndex = 0//账户类型选择的下标
}

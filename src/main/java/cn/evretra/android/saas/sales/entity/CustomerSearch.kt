/*
 * The customer list filter: type, shop, state and area, each an id beside its display name.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class CustomerSearch : Serializable {
    var customerTypeId: String? = null
    /**
     * This starts as an empty ArrayList, so it can be filled in place without a null check.
     */
    var mAreaList: ArrayList<AreaEntity> = ArrayList()
    var shopId: String? = null
    var state: String? = null
    var areaId: String? = null
    var areaName: String? = null
    var customerTyeName: String? = null
    var shopName: String? = null
}

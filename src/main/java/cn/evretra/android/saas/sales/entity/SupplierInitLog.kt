/*
 * One change to a supplier's opening balance: the previous and new amount, note, shop, creator and
 * time.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class SupplierInitLog : Serializable {
    var beforeInitAmount: String? = null
    var createTime: String? = null
    var createUserName: String? = null
    var initAmount: String? = null
    var note: String? = null
    var shopName: String? = null
}

/*
 * Pairs a store's id with its display name.
 */
package cn.evretra.android.saas.sales.entity.wallet

import java.io.Serializable

class Shop : Serializable {
    var storeName: String? = null
    var storeId: String? = null
}

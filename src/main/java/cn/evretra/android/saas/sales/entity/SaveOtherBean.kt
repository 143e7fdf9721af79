/*
 * Serializable holder for a type, a shop id and payment strings.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class SaveOtherBean : Serializable {
    constructor()
    /**
     * Sets shopId and payments, and type keeps its "2" default.
     */
    constructor(shop_id: String?, payments: List<String>?) {
        this.shopId = shop_id
        this.payments = payments
    }

    var type: String? = "2"
    var shopId: String? = null
    var payments: List<String>? = null
}

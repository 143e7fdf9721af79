/*
 * A shop's address, its phone, and the name of its person in charge.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class ShopDetail : Serializable {
    var address: String? = null
    var chargeUserName: String? = null
    var tel: String? = null
}

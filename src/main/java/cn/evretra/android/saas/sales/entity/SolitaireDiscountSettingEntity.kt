/*
 * A pair of strings, amount and discount_amount, held side by side.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class SolitaireDiscountSettingEntity : Serializable {
    var amount: String? = null
    var discount_amount: String? = null
}

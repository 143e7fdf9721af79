/*
 * One shop's opening balance, with a date and note. initAmount is a Double that defaults to 0.0.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class ShopInitAmount : Serializable {
    var tdate: String? = null
    var initAmount: Double = 0.0
    var note: String? = null
    var name: String? = null
    var shopId: String? = null
}

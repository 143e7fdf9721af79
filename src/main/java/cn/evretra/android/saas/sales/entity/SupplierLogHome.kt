/*
 * One supplier summary row: id, name, amount and count to pay, and state flags kept as strings
 * rather than Booleans.
 */
package cn.evretra.android.saas.sales.entity

class SupplierLogHome {

    var supplierId: String? = null
    var name: String? = null
    var amountTopay: String? = null
    var countTopay: String? = null
    var state: String? = null
    var isShopInitAmount: String? = null

}

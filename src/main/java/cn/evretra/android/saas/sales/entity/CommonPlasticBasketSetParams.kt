/*
 * Mutable plastic basket setting parameters; every field stays null until set.
 */
package cn.evretra.android.saas.sales.entity

class CommonPlasticBasketSetParams {

    var metarialIds: List<String>? = null
    var returnLimit: Int? = null
    var returnList: Int? = null
    var returnStart: Int? = null
    var state: String? = null
}

/*
 * Sort request values: orders as a list of strings, plus a type.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class CommonPlasticBasketSortParams : Serializable {
    var orders: List<String>? = null
    var type: String? = null
}

/*
 * One product line of a sales summary: name, image, owner, batch and container number, amount,
 * package value, sell rate and weight text. The isAgent and isFixed flags are kept as strings.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class SellSummaryProduct : Serializable {
    var isAgent: String? = null
    var amount: String? = null
    var batchNumber: String? = null
    var containerNo: String? = null
    var imgUrl: String? = null
    var isFixed: String? = null
    var name: String? = null
    var ownerName: String? = null
    var packageValue: String? = null
    var sellRate: String? = null
    var weightWihtUnit: String? = null
}

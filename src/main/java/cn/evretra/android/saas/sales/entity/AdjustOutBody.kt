/*
 * Body for an outbound adjustment. Its Product lines add fixed, unitId and marketValue beyond the
 * fields of the inbound body, and all values are nullable strings.
 */
package cn.evretra.android.saas.sales.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class AdjustOutBody : Serializable {
    var otherId: String? = null
    var dealUserId: String? = null
    var dealUserType: String? = null
    var note: String? = null
    var products: List<Product>? = null
    var salesmanId: String? = null
    var state: String? = null
    var tdate: String? = null
    var typeId: String? = null
    var warehouseId: String? = null

    class Product : Serializable {
        var productId: String? = null
        var agentSellId: String? = null
        var batchNumber: String? = null
        var fixed: String? = null
        /**
         * SerializedName maps this property to the JSON key package, a Kotlin keyword.
         */
        @SerializedName("package")
        var packageValue: String? = null
        var weight: String? = null
        var boardId: String? = null
        var unitId: String? = null
        var marketValue: String? = null
    }
}

/*
 * Gson-mapped stock of one product in one warehouse, with a per-sale breakdown in sell_list.
 */
package cn.evretra.android.saas.sales.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

// 仓库中的商品库存
class StockWarehouse : Serializable {

    var product_id: String? = null
    var warehouse_id: String? = null
    var warehouse_name: String? = null
    var weight: String? = null

    /**
     * The JSON key package is a Kotlin keyword, so it maps to packageValue.
     */
    @SerializedName("package")
    var packageValue: String? = null
    var sell_list: List<Sell> = ArrayList()

    class Sell {

        var agent_sell_order_no: String? = null
        var weight: String? = null

        @SerializedName("package")
        var packageValue: String? = null
    }
}

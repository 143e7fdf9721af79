/*
 * Holds one batch's stock figures as strings that default to empty.
 */
package cn.evretra.android.saas.sales.entity

import com.google.gson.annotations.SerializedName

class ProductStockNumber {
    var agent_sell_id: String = ""
    var amount: String = ""
    var batch_number: String = ""
    var container_no: String = ""
    /**
     * Because package is a Kotlin keyword, Gson maps the JSON key package onto packageValue.
     */
    @SerializedName(value = "package")
    var packageValue: String = ""
    var weight: String = ""
}

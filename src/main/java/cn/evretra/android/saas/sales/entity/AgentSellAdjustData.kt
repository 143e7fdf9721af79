/*
 * Extends the ListData of AgentSellAdjust rows with an optional block of totals.
 */
package cn.evretra.android.saas.sales.entity

import com.google.gson.annotations.SerializedName

class AgentSellAdjustData : ListData<AgentSellAdjust>() {
    var total_list: Total? = null

    class Total {
        /**
         * Bound to the JSON key package, since that word is a Kotlin keyword.
         */
        @SerializedName("package")
        var packageValue: String? = null
        var sold_package: String? = null
        var sold_weight: String? = null
        var weight: String? = null
    }
}

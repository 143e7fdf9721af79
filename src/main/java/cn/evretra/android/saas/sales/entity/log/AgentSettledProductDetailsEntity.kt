/*
 * Holds settlement totals, amounts and display texts for settled products, plus a list of
 * per-product entries that each nest their own line records; every field is a nullable String.
 */
package cn.evretra.android.saas.sales.entity.log

import java.io.Serializable

class AgentSettledProductDetailsEntity : Serializable {
    var count: String? = null
    var total_package: String? = null
    var total_weight: String? = null
    var is_fixed: String? = null
    var sell_amount: String? = null
    var settle_amount: String? = null
    var settle_price: String? = null
    var total_text: String? = null
    var title: String? = null
    var summary: String? = null
    var img_url: String? = null
    var url: String? = null
    var list: List<AgentSettledProductDetailsProductEntity>? = null
}

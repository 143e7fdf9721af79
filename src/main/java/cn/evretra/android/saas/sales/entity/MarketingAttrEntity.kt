/*
 * A marketing attribute given as an id and name pair.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class MarketingAttrEntity : Serializable {
    var attr_id: String? = null
    var attr_name: String? = null
}

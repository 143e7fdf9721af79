/*
 * Serializable filter holding nullable product ids and a product name.
 */
package cn.evretra.android.saas.sales.entity.log

import java.io.Serializable

class AgentCustomSettledFilterEntity : Serializable {

    var product_ids: String? = null

    var product_name: String? = null

}

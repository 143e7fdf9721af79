/*
 * Groups date, shop, warehouse, product and owner ids with a list of AgentSellAdjust container
 * rows.
 */
package cn.evretra.android.saas.sales.entity

class AgentSellAdjustBody {
    var tdate: String? = null
    var shop_id: String? = null
    var warehouse_id: String? = null
    var product_id: String? = null
    var owner_id: String? = null
    var container_list: List<AgentSellAdjust>? = null

}

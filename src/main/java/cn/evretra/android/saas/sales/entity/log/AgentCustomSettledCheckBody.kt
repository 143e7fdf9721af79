/*
 * Request body for a settlement check: an agent sale id, a product date range, per-product
 * selections and extra ids, all nullable strings.
 */
package cn.evretra.android.saas.sales.entity.log

class AgentCustomSettledCheckBody{

    var agent_sell_id: String? = null
    var product_start_date: String? = null
    var product_end_date: String? = null
    var products: List<AgentCustomSettledCheckProductBody>? = null
    var other_ids: List<String>? = null

    class AgentCustomSettledCheckProductBody {
        var product_id: String? = null
        var board_id: String? = null
        var is_all: String? = null
        /**
         * These id fields are single strings, unlike other_ids, which is a list.
         */
        var sell_ids: String? = null
        var client_ids: String? = null
        var convert_ids: String? = null
    }

}

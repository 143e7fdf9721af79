/*
 * Holds an agent sell order as read back, in nullable snake_case properties, and turns its state
 * code into a display label.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

/**
 * Implements Serializable, so every element type it references, such as GoodsItem, must also be
 * serializable for the whole object to serialize.
 */
class AgentOrderDetail: Serializable {
    var actions: List<String>? = null
    var agent_sell_id: String? = null
    var agent_user_id: String? = null
    var agent_user_name: String? = null
    var board_list: List<AgentPlateNumberEntity>? = null
    var car_number: String? = null
    var confirm_time: String? = null
    var confirm_user_id: String? = null
    var confirm_user_name: String? = null
    var container_no: String? = null
    var container_owner_commission: String? = null
    var create_user_id: String? = null
    var create_user_name: String? = null
    var have_replenishment: String? = null
    var images: List<UploadImageEntity>? = null
    var is_open_board: String? = null
    var is_settled: String? = null
    var note: String? = null
    var order_no: String? = null
    var owner_commission_compute_type: String? = null
    var owner_id: String? = null
    var owner_name: String? = null
    var owner_warehouse_name: String? = null
    var products: List<GoodsItem>? = null
    var quality_auth: String? = null
    var quality_log: String? = null
    var real_container_no: String? = null
    var shop_address: String? = null
    var shop_charge_user_name: String? = null
    var shop_name: String? = null
    var shop_tel: String? = null
    var state: String? = null
    var tdate: String? = null
    /**
     * Totals are kept as strings, and no arithmetic is done on them here.
     */
    var total_amount: String? = null
    var total_package: String? = null

    var total_weight: String? = null
    var type: String? = null
    var warehouse_id: String? = null
    var warehouse_name: String? = null
    /**
     * Maps state codes 0, 3, 7, 8 and 4 to the Chinese labels for on consignment sale, draft,
     * revoked, revocation pending review and awaiting confirmation; any other code, including
     * null, yields the label for unknown.
     */
    fun getStateName(): String {
        return when (state) {
            "0" -> "代卖中"
            "3" -> "草稿"

            "7" -> "已撤销"
            "8" -> "撤销待审核"
            "4" -> "待确认"
            else -> "未知"
        }
    }
}

package cn.evretra.android.saas.sales.entity.log

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 委托代收 记录实体类（代销结算单中查看代收明细）
 */

data class AgentCustomSettledEntity(
        var settle_id: String? = null,
        /** 用于判断是否选中 */
        var isChecked: Boolean = false,
        @SerializedName("package") var packageValue: String? = null,
        var weight: String? = null,
        var quantity: String? = null,
        var return_quantity: String? = null,
        var price: String? = null,
        var settle_price: String? = null,
        var settle_amount: String? = null,

        var temporary_settle_amount:String? = null,
        var owner_commission: String? = null,

        var temporary_owner_commission:String? = null,
        var sell_package: String? = null,
        var sell_first_number: String? = null,
        var sell_second_number: String? = null,
        var sell_amount: String? = null,
        var agent_sell_id: String? = null,
        var product_id: String? = null,
        var sell_id: String? = null,
        var board_id: String? = null,
        var is_fixed: String? = null,
        var product_key: String? = null,
        var first_unit_name: String? = null,
        var second_unit_name: String? = null,
        var define_name: String? = null,
        var board_number: String? = null,
        var sell_number: String? = null,
        var settle_number: String? = null,
        var temporary_settle_number: String? = null,
        var is_all: String? = null,
        var sell_ids: String? = null,
        var client_ids: String? = null,
        var convert_ids: String? = null,
        var check_order_list: ArrayList<AgentCustomSettledOrderListEntity>? = ArrayList()
) : Serializable

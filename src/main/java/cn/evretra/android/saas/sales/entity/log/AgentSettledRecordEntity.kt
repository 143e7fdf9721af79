/*
 * Holds one agent settlement record as nullable Strings; the data class derives equality,
 * hashCode, copy and toString from all thirteen properties, and their defaults allow construction
 * with no arguments.
 */
package cn.evretra.android.saas.sales.entity.log

data class AgentSettledRecordEntity(
        var settle_id: String? = null,
        var tdate: String? = null,
        var order_no: String? = null,
        var sold_amount: String? = null,
        var owner_commission: String? = null,
        var received_reduce: String? = null,
        var create_user_id: String? = null,
        var settled_amount: String? = null,
        var note: String? = null,
        var is_revoke: String? = null,
        var create_user_name: String? = null,
        var other_amount: String? = null,
        var detail_url: String? = null//本条记录 点击进入详情的link
)

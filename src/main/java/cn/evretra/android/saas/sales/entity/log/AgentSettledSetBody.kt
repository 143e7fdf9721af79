/*
 * Carries agent settlement settings as nullable strings, each defaulting to null, so callers can
 * set only some fields.
 */
package cn.evretra.android.saas.sales.entity.log

data class AgentSettledSetBody(
        var agent_sell_id:String? =null,
        var received_reduce:String? =null,
        var all_settled:String? =null,
        var note:String? =null,
        var container_owner_commission:String? =null,
        var tdate:String? =null,
        var settle_key:String?=null)

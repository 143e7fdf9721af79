/*
 * Holds a single nullable settlement id, which defaults to null.
 */
package cn.evretra.android.saas.sales.entity.log

data class AgentSettledSetReusltEntity(
        var settle_id:String? =null)

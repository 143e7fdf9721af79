/*
 * Pairs two AgentSet values, and each stays null until assigned.
 */
package cn.evretra.android.saas.sales.entity

class AgentCommissionSet {
    var custom_agent_set: AgentSet? = null//经纪人设置的佣金
    var owner_agent_set: AgentSet? = null//业主设置的佣金
}

/*
 * Pairs an optional AgentInit list with an optional date string.
 */
package cn.evretra.android.saas.sales.entity

class AgentInitDate {
    var list:List<AgentInit>?=null
    var tdate:String ?=null
}

/*
 * Holds one historical order row. Every field is a non-null, immutable String, including the
 * package and weight totals and the settlement flag.
 */
package cn.evretra.android.saas.sales.entity

data class AgentHistoryOrder(
                              val agent_sell_id: String,
                              val container_no: String,
                              val owner_name: String,
                              val state: String,
                              val tdate: String,
                              val total_package: String,
                              val total_weight: String,
                              val product_name: String,
                              val is_settled: String)

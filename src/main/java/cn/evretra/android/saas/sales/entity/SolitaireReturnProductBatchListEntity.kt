/*
 * Pairs an agent_sell_id with a batch_number, both nullable and null by default.
 */
package cn.evretra.android.saas.sales.entity

class SolitaireReturnProductBatchListEntity {
    var agent_sell_id : String? = null
    var batch_number : String? = null
}

/*
 * Holds one plastic box return record as a serializable bean; every field is a nullable String
 * that stays null until set.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

/**
 * 塑料筐归还数据
 * */
class PlasticBoxReturnSales : Serializable {
    var create_time: String? = null
    var custom_name: String? = null
    var order_no: String? = null
    var paid_amount: String? = null
    var return_id: String? = null
    var state_text: String? = null
    var total_amount: String? = null
    var total_count: String? = null
}

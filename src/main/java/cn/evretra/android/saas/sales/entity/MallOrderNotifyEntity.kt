/*
 * Holds one order-related reminder as nullable strings, including its read flag kept as text.
 */
package cn.evretra.android.saas.sales.entity

class MallOrderNotifyEntity {

    var create_time: String? = null
    var remind_id: String? = null
    var order_id: String? = null
    var if_read: String? = null
    var sell_user_name: String? = null
    var content: String? = null

}

package cn.evretra.android.saas.sales.entity.lujia

import java.io.Serializable

class OrderDetailResult : Serializable {
    var order_info: String? = null
    var account_list: List<Any>? = null
    var user_list: List<Any>? = null
    var warehouse_list: List<Any>? = null
}

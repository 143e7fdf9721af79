package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class ShareOwedOrder : Serializable {
    var title: String? = null
    var sell_to_customer_open: String? = null
}

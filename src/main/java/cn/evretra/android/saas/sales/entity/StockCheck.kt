package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class StockCheck : Serializable {
    var checkUserName: String? = null
    var orderNo: String? = null
    var tdate: String? = null
    var warehouseName: String? = null
    var checkId: String? = null
    var state: String? = null
}

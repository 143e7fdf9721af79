package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class AgentChargeFee : Serializable {
    var amount: String? = null
    var canEdit: Boolean = false
    var remark: String? = null
    var accountId: String? = null
    var accountName: String? = null
    var containerNo: String? = null
    var isPay: Int = 0
    var tdate: String? = null
    var paymentType: String? = null
    var paymentTypeName: String? = null
}

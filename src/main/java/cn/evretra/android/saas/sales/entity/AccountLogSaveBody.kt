package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class AccountLogSaveBody : Serializable {
    var dealUserType: String? = null
    var amount: String? = null
    var containerNo: String? = null
    var ownerId: String? = null
    var pay: String? = null
    var dealUserId: String? = null
    var note: String? = null
    var shopId: String? = null
    var state: String? = null
    var tdate: String? = null
    var type: String? = null
    var voucherImage: String? = null
    var accountId: String? = null
    var agentSellId: String? = null
    var batchNumber: String? = null
    var chooseList: String? = null
    var moreAccountFlag: String? = null
    var paymentType: String? = null
    var id: String? = null
    var paymentData: String? = null

    class Choose : Serializable {
    }
}

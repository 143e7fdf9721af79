package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class LoanAccountEntity : Serializable {
    var amount: String? = null
    var accountName: String? = null
    var remark: String? = null
}

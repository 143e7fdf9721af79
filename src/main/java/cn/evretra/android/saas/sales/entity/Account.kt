package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class Account(var accountId: String? = null, var name: String? = null) : Serializable {
    var accountTypeId: String? = null
    var price: String? = null
    var serviceAmount: String? = null
    var fee: String? = null
    var amount: String? = null
}

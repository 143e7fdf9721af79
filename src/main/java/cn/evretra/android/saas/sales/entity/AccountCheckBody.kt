package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class AccountCheckBody : Serializable {
    var accounts: String? = null
    var openId: String? = null
    var shopId: String? = null
    var tdate: String? = null

    class Account : Serializable {
    }
}

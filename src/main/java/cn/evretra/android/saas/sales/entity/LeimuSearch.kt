package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class LeimuSearch : Serializable {
    var fullName: String? = null
}

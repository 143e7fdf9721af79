package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class ShareLog : Serializable {
    var list: List<Any>? = null
    var date: String? = null
}

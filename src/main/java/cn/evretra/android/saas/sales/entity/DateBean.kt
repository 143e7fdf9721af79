package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class DateBean : Serializable {
    var year: Int? = null
    var day: String? = null
    var canSelect: Boolean = false
    var month: String? = null
}

package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class DateBean : Serializable {
    var year: Int = 0
    var day: Int = 0
    var canSelect: Boolean = false
    var month: Int = 0
}

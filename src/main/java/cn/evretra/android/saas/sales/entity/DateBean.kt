package cn.evretra.android.saas.sales.entity

import java.io.Serializable

/** A day cell of the month picker; year 0 marks an empty cell before the first day. */
class DateBean : Serializable {
    var year: Int = 0
    var month: Int = 0
    var day: Int = 0
    var canSelect: Boolean = false
}

package cn.evretra.android.saas.sales.entity

import java.io.Serializable

/** One calendar cell; year 0 marks a blank padding cell. */
class DateBean : Serializable {
    var year: Int = 0
    var month: Int = 0
    var day: Int = 0
    var canSelect: Boolean = false
}

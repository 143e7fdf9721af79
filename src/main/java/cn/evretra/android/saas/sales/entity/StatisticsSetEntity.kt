/*
 * Data class wrapping one string setting that defaults to "0" when omitted.
 */
package cn.evretra.android.saas.sales.entity

data class StatisticsSetEntity(
        var statisticsSet: String = "0"
)

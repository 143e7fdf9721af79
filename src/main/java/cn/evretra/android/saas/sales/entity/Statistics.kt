/*
 * Totals kept as strings; apart from prepareCount, every total is a read-only empty string, and
 * floorAmount is settable only inside the class.
 */
package cn.evretra.android.saas.sales.entity

class Statistics {
    var floorAmount: String? = null
        private set
    val sellTotal = ""
    val sellCount = ""
    var prepareCount = ""
    val incomeTotal = ""
    val owedTotal = ""
    val historyTotal = ""
    val sellPackage = ""
    val sellWeight = ""
    val outcomeTotal = ""
}

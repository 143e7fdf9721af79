/*
 * Extends ListData of SaleSummaryStaff with nullable string totals, including a customer count.
 */
package cn.evretra.android.saas.sales.entity

class SaleSummaryStaffList : ListData<SaleSummaryStaff>() {
    var other: Total? = null

    /**
     * Every total is a String, so arithmetic on it first needs parsing.
     */
    open inner class Total {
        var customCount: String? = null
        var sellCount: String? = null
        var totalAmount: String? = null
        var totalProfit: String? = null
        var cost: String? = null
        var totalPackage: String? = null
        var totalWeight: String? = null
        var floorAmount: String? = null
        var weightUnitStr: String? = null
    }
}

/*
 * Extends ListData of SaleSummaryCustom with nullable string totals held in other.
 */
package cn.evretra.android.saas.sales.entity

class SaleSummaryCustomList : ListData<SaleSummaryCustom>() {
    var other: Total? = null

    /**
     * Being inner, a Total needs an outer list instance to be constructed.
     */
    open inner class Total {
        var totalAmount: String? = null
        var floorAmount: String? = null
        var cost: String? = null
        var sellCount: String? = null
        var totalProfit: String? = null
        var totalPackage: String? = null
        var totalWeight: String? = null
        var weightUnitStr: String? = null
    }
}

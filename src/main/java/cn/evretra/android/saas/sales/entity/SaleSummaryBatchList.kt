/*
 * Extends ListData of SaleSummaryBatch with nullable string totals held in other.
 */
package cn.evretra.android.saas.sales.entity

class SaleSummaryBatchList : ListData<SaleSummaryBatch>() {
    var other: Total? = null

    /**
     * As an inner class, a Total can only be created from an existing list instance.
     */
    open inner class Total {
        var totalAmount: String? = null
        var totalProfit: String? = null
        var sellCount: String? = null
        var cost: String? = null
        var totalPackage: String? = null
        var totalWeight: String? = null
        var batchCount: String? = null
        var weightUnitStr: String? = null
    }
}

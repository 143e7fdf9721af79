/*
 * Extends ListData of SaleSummaryProductDetail with nullable string totals, including a margin
 * rate.
 */
package cn.evretra.android.saas.sales.entity

class SaleSummaryProductDetailList : ListData<SaleSummaryProductDetail>() {
    var other: Total? = null

    /**
     * Being inner, a Total is created from an existing list instance.
     */
    open inner class Total {
        var totalAmount: String? = null
        var totalProfit: String? = null
        var sellCount: String? = null
        var totalPackage: String? = null
        var totalWeight: String? = null
        var catCount: String? = null
        var marginProfitRate: String? = null
        var weightUnitStr: String? = null
    }
}

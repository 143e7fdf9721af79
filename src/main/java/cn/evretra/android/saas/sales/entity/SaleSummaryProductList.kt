/*
 * Extends ListData of SaleSummaryProduct with nullable string totals, including margin profit and
 * rate.
 */
package cn.evretra.android.saas.sales.entity

class SaleSummaryProductList : ListData<SaleSummaryProduct>() {
    var other: Total? = null

    /**
     * Being inner, a Total is created from an existing list instance.
     */
    open inner class Total {
        var totalAmount: String? = null
        var marginProfit: String? = null
        var catCount: String? = null
        var totalPackage: String? = null
        var sellCount: String? = null
        var totalWeight: String? = null
        var marginProfitRate: String? = null
        var weightUnitStr: String? = null
    }
}

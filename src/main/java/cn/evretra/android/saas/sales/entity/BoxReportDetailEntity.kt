/*
 * Adds to ListData rows an optional Total of count and return figures; being inner, Total needs an
 * enclosing instance.
 */
package cn.evretra.android.saas.sales.entity

class BoxReportDetailEntity: ListData<BoxReportDetailListEntity>() {

    var other: Total? = null

    open inner class Total{
        var count: String? = null
        var amount: String? = null
        var returnCount: String? = null
        var returnAmount: String? = null
    }


}

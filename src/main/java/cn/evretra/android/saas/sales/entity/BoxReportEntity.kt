/*
 * Extends ListData over BoxReportListEntity rows and adds an optional Total whose figures are also
 * strings.
 */
package cn.evretra.android.saas.sales.entity

class BoxReportEntity : ListData<BoxReportListEntity>() {
    var other: Total? = null

    /**
     * As an inner class, a Total can only be created from an existing BoxReportEntity.
     */
    open inner class Total {
        var count: String? = null
        var amount: String? = null
        var returnCount: String? = null
        var returnAmount: String? = null
        var leftCount: String? = null
        var leftAmount: String? = null
    }
}

/*
 * Paged loan rows through ListData, plus an optional totals object carrying totalAmount.
 */
package cn.evretra.android.saas.sales.entity

/**
 * 列表数据
 */
class LoanListDataEntity : ListData<LoanListEntity>() {

    var other: TotalBean? = null

    class TotalBean {

        val totalAmount: String? = null
    }
}

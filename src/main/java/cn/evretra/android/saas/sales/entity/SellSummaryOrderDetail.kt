/*
 * Extends ListData of SellSummaryOrder rows with a nullable Total of order count, amount, packages
 * and weight.
 */
package cn.evretra.android.saas.sales.entity

import cn.evretra.android.saas.sales.util.UnitUtils

class SellSummaryOrderDetail : ListData<SellSummaryOrder>() {

    var total: Total? = null // 单数、件数、金额统计
    
    class Total {
        var sell_count: String? = null // 总单数
        var total_amount: String? = null // 总金额
        var total_package: String? = null // 总件数
        var total_weight: String? = null
        /**
         * Passes the raw total_weight, which may be null, to UnitUtils to get the text with its
         * unit.
         */
        fun getTotalWeightWithUnit(): String {
            return UnitUtils.getWeightWithUnit(total_weight)
        }
    }
}

/*
 * Extends ListData of SellSummaryProduct with a nullable Total named other, whose fields use
 * camelCase names.
 */
package cn.evretra.android.saas.sales.entity

import cn.evretra.android.saas.sales.util.UnitUtils

class SellSummaryProductDetail : ListData<SellSummaryProduct>() {

    var other: Total? = null // 合计
    
    class Total {
        var totalWeight: String? = null
        var totalPackage: String? = null
        var totalAmount: String? = null
        var sellCount: String? = null
        /**
         * Hands totalWeight to UnitUtils, even when it is null, to get the text with its unit.
         */
        fun getTotalWeightWithUnit(): String {
            return UnitUtils.getWeightWithUnit(totalWeight)
        }
    }
}

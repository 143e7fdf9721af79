/*
 * Serializable payment-list filter whose date range is preset at construction.
 */
package cn.evretra.android.saas.sales.entity

import cn.evretra.android.common.util.DateUtils
import cn.evretra.android.common.util.SpUtils

import java.io.Serializable

class PaymentListSearchEntity : Serializable {
    var beginDate: String? = null
    var endDate: String? = null
    var batch_number: String? = null
    var payment_type_id: String? = null
    var payment_type_name: String? = null

    /**
     * Both dates come from the same stored sp_tdate value: endDate takes it directly, and
     * beginDate is what DateUtils.getBeforeThirtyDays derives from it.
     */
    init {
        beginDate = DateUtils.getBeforeThirtyDays(SpUtils.getString("sp_tdate"))
        endDate = SpUtils.getString("sp_tdate")
    }
}

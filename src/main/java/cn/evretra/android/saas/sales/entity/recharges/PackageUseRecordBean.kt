/*
 * Records one use of a recharge package: when it was used, by which customer and on which order.
 */
package cn.evretra.android.saas.sales.entity.recharges

import java.io.Serializable

class PackageUseRecordBean : Serializable {
    var create_time: String? = null
    var custom_name: String? = null
    var order_no: String? = null
}

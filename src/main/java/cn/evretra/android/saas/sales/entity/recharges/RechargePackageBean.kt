/*
 * A recharge package offer; checked is a selection flag that starts unselected.
 */
package cn.evretra.android.saas.sales.entity.recharges

import java.io.Serializable

class RechargePackageBean : Serializable {
    var service_id: String? = null
    var experience: Boolean = false
    var price: String? = null
    var checked: Boolean = false
}

/*
 * A customer's risk amount setting for one shop, with a name and a note.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class CustomerMaxOweSettingEntity : Serializable {
    var riskAmount: String? = null
    var note: String? = null
    var name: String? = null
    var shopId: String? = null
}

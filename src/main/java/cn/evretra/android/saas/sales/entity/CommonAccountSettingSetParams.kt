/*
 * Request values holding the chosen account ids and the state to set.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class CommonAccountSettingSetParams : Serializable {
    var accountIds: List<String>? = null
    var state: String? = null
}

/*
 * A wallet account row. id, name and select are constructor arguments, with select defaulting to
 * false. It also carries bank details and an icon.
 */
package cn.evretra.android.saas.sales.entity.wallet

import java.io.Serializable

class Account(var id: String? = null, var name: String? = null, var select: Boolean = false) : Serializable {
    var acctName: String? = null
    var acctNo: String? = null
    var bankName: String? = null
    var icon: Int = 0 // drawable id
}

/*
 * Wraps a list of OtherAmount records with their total, which is sent as a string.
 */
package cn.evretra.android.saas.sales.entity.log

import java.io.Serializable

class OtherAmountRet : Serializable {
    var data: List<OtherAmount>? = null
    var total: String? = null
}

/*
 * Records one extra charge as Serializable string fields; all but isPay start empty.
 */
package cn.evretra.android.saas.sales.entity

import cn.evretra.android.common.util.SpUtils

import java.io.Serializable

class ExtraCharge: Serializable {
    var isPay: String? = null
    var paymentType = ""
    var paymentTypeName = ""
    var amount = ""
    var amountPaid = ""
    var tdate = ""
    var createUserName = ""  //经办人
    var accountId = ""  //关联账户ID

    /**
     * Fills payment type id and name from type, and tdate from the value stored under "sp_tdate".
     */
    fun init(type: PaymentType) {
        paymentType = type.paymentTypeId
        paymentTypeName = type.name
        tdate = SpUtils.getString("sp_tdate")
    }
}

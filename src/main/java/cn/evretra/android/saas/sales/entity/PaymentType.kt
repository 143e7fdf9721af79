/*
 * Serializable payment type whose two lookups find where its paymentTypeId appears in ExtraCharge
 * or Advance lists.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

/**
 * 付款类型
 */
class PaymentType : Serializable {
    var paymentTypeId: String = ""
    var typeId: String? = ""
    var name: String = ""
    var displayOrder: String = ""
    var note: String = ""
    var is_system: String = ""
    var state: String = ""
    var choose: String = ""

    /**
     * Scans the whole list and keeps the last matching index; with no match or an empty list it
     * returns 0, the same as a match at position 0.
     */
    fun queryIndexFromOtherList(list: List<ExtraCharge>): Int {
        var index = 0
        for (i in list.indices) {
            if (list[i].paymentType == paymentTypeId) {
                index = i
            }
        }
        return index
    }

    /**
     * Same rule, matched against Advance.payment_type.
     */
    fun queryIndexFromAdvanceList(list: List<Advance>): Int {
        var index = 0
        for (i in list.indices) {
            if (list[i].payment_type == paymentTypeId) {
                index = i
            }
        }
        return index
    }

}

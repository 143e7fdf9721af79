/*
 * Online payment request that pairs a SalesOrder with its total payment amount.
 */
package cn.evretra.android.saas.sales.entity

class OnlinePayParams {
    var saveSellBillBO: SalesOrder? = null
    var totalPayAmount : String? = null
}

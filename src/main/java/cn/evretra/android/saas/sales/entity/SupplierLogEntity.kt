/*
 * Paged SupplierLogHome rows from ListData, with an optional Stat of supplier counts and the total
 * amount to pay, all kept as strings.
 */
package cn.evretra.android.saas.sales.entity

class SupplierLogEntity : ListData<SupplierLogHome?>() {

    var other: Stat? = null

    class Stat {
        var topayCount: String? = null  //待付款供货商
        var amountTopay: String? = null  //待付款总计
        var totalCount: String? = null  //总计供货商
        var countTopay: String? = null  //待付供货商
    }
}

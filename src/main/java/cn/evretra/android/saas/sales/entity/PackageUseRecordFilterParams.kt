/*
 * The filter for package use records: a start and end date, plus an optional shop and customer,
 * each kept as an id beside a name.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class PackageUseRecordFilterParams : Serializable {
    var endDate: String? = null
    var startDate: String? = null
    var customerName: String? = null
    var shopName: String? = null
    var shopId: String? = null
    var customerId: String? = null
}

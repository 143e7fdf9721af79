/*
 * Holds print-layout options for allot orders as nullable strings, one per printed element such as
 * title, order number, warehouses, prices, weight, note and package; every field starts null until
 * assigned.
 */
package cn.evretra.android.saas.sales.entity

class AllotPrintSettingEntity {

    var printTimeSet: String? = null
    var titleSet: String? = null
    var orderNoSet: String? = null
    var tdateSet: String? = null
    var inWarehouseSet: String? = null
    var outWarehouseSet: String? = null
    var createUserSet: String? = null
    var priceSet: String? = null
    var costSet: String? = null
    var costPriceSet: String? = null
    var totalSet: String? = null
    var weightSet: String? = null
    var noteSet: String? = null
    var packageSet: String? = null
}

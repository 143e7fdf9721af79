/*
 * Holds sales amounts, counts, a date and a list of AppEntity entries as mutable fields; all start
 * null.
 */
package cn.evretra.android.saas.sales.entity

class HomeEntity {

    var sellOwedAmount: String? = null
    var sellAmount: String? = null
    var sellReceivedAmount: String? = null
    var sellCount: String? = null
    var floorAmount: String? = null
    var tdate: String? = null
    var customPayAmount: String? = null
    var userApp: List<AppEntity>? = null


}

/*
 * Carries one nullable cashier_url string, null until it is set.
 */
package cn.evretra.android.saas.sales.entity

class DriverBillPayEntity {
    var cashier_url: String? = null
}

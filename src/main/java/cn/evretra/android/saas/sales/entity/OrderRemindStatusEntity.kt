/*
 * Carries a single count for order reminders, held as a nullable string.
 */
package cn.evretra.android.saas.sales.entity

class OrderRemindStatusEntity {
    var num: String? = null
}

/*
 * Carries whether a payment succeeded; it stays false until set.
 */
package cn.evretra.android.saas.sales.entity

class CarServicePayEvent {
    var pay_success: Boolean = false
}

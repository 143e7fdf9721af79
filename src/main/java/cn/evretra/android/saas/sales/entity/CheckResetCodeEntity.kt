/*
 * Holds a single nullable token from a reset-code check.
 */
package cn.evretra.android.saas.sales.entity

class CheckResetCodeEntity {
    var token: String? = null
}

/*
 * Wraps a nullable list of PaymentType entries.
 */
package cn.evretra.android.saas.sales.entity

/**
 * 付款类型列表
 */
class PaymentTypeListBean {
    var list: List<PaymentType>? = null
}

/*
 * Wraps one ServiceOrderData as the order_info of a detail response.
 */
package cn.evretra.android.saas.sales.entity.lujia

import java.io.Serializable

class ServiceOrderDetailResult : Serializable {
    var order_info: ServiceOrderData? = null
}

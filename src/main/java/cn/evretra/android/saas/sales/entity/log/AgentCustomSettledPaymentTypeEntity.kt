/*
 * Serializable payment type option with a nullable id and name.
 */
package cn.evretra.android.saas.sales.entity.log

import java.io.Serializable

class AgentCustomSettledPaymentTypeEntity : Serializable {

    var payment_type_id: String? = null

    var payment_type_name: String? = null

}

/*
 * Serializable order filter of nullable strings: a customer, a product level, a client with its
 * batch, and convert batches.
 */
package cn.evretra.android.saas.sales.entity.log

import java.io.Serializable

class AgentCustomSettledOrderFilterEntity : Serializable {

    var customer_id: String? = null

    var customer_name: String? = null

    var product_level_name: String? = null

    var client_id: String? = null

    var client_name: String? = null

    var client_batch: String? = null

    var convert_batchs: String? = null

}

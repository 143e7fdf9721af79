/*
 * A container_no tied to an agent_sell_id.
 */
package cn.evretra.android.saas.sales.entity.accountlog

import java.io.Serializable

class ContainerNo : Serializable {
    var agent_sell_id: String? = null
    var container_no: String? = null
}

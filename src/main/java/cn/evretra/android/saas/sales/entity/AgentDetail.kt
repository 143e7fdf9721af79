package cn.evretra.android.saas.sales.entity

import java.io.Serializable

/** A consignment seller (client) as edited and saved: client/edit answers it, client/save takes it. */
class AgentDetail : Serializable {
    var client_id: String? = null
    var name: String? = null
    var phone: String? = null
    var state: String? = null
    var type_id: String? = null
    var type_name: String? = null
    var address: String? = null
    var note: String? = null
}

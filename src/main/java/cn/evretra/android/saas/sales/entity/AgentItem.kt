package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class AgentItem : Serializable {
    var state: String? = null
    var name: String? = null
}

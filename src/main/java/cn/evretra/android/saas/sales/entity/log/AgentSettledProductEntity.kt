package cn.evretra.android.saas.sales.entity.log

import java.io.Serializable

class AgentSettledProductEntity : Serializable {
    var isChecked: Boolean = false
}

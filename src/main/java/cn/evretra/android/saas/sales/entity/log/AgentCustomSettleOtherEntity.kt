package cn.evretra.android.saas.sales.entity.log

import java.io.Serializable

class AgentCustomSettleOtherEntity : Serializable {
    var isChecked: Boolean = false
    var amount: String? = null
}

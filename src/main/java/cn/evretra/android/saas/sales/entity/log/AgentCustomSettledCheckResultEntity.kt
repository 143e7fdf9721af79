package cn.evretra.android.saas.sales.entity.log

import java.io.Serializable

/** The answer of agentSellAgent/selfSettleCheck: the key the settlement is then saved under. */
class AgentCustomSettledCheckResultEntity : Serializable {
    var settle_key: String? = null
}

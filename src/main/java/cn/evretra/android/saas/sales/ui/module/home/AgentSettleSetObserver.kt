/*
 * Receives the agent settle settings reply and, when the body is non-null, hands it to
 * AgentSettleSettingsUtils; a null body changes nothing.
 */
package cn.evretra.android.saas.sales.ui.module.home

import cn.evretra.android.saas.sales.entity.AgentSettleSettingsEntity
import cn.evretra.android.saas.sales.util.AgentSettleSettingsUtils
import cn.evretra.android.saas.sales.util.HttpObserver

class AgentSettleSetObserver : HttpObserver<AgentSettleSettingsEntity>() {
    override fun onSucceed(t: AgentSettleSettingsEntity?) {
        t?.apply {
            AgentSettleSettingsUtils.setAgentSettleSettings(this)
        }
    }
}

/*
 * Extends ListData with an optional total whose amount is kept as a string.
 */
package cn.evretra.android.saas.sales.entity.log

import cn.evretra.android.saas.sales.entity.ListData

class AgentCustomSettleOtherListEntity : ListData<AgentCustomSettleOtherEntity>() {

    var total: Total? = null

    inner class Total {
        var amount: String? = null
    }

}

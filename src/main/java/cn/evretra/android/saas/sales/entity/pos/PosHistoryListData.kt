/*
 * Extends ListData of PosHistory records with a total sales amount kept as a string.
 */
package cn.evretra.android.saas.sales.entity.pos

import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.PosHistory

class PosHistoryListData : ListData<PosHistory>() {
    /**
     * 总销售金额
     */
    var total_amount: String? = null
}

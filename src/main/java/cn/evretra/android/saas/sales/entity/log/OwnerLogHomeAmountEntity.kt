/*
 * Carries the debt log home page's list of OwnerLogHomeEntity items from ListData, plus an
 * optional summary block.
 */
package cn.evretra.android.saas.sales.entity.log

import cn.evretra.android.saas.sales.entity.ListData

/**
 * 欠款日志首页数据
 */
class OwnerLogHomeAmountEntity : ListData<OwnerLogHomeEntity>() {

    var other: Statistics? = null

    /**
     * All four totals are stored as nullable strings, so callers must parse them before doing any
     * arithmetic.
     */
    class Statistics {
        //欠款笔数
        var owedCount: String? = null
        //欠款金额
        var owedAmount: String? = null
        //剩余须付款老板数
        var countTopay: String? = null
        //总数
        var totalCount: String? = null
    }
}

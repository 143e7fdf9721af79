/*
 * Holds the filter conditions for querying POS transaction records. The creator, deal type and pay
 * type each pair an id with a display name. The two selected-index fields start at -1, and both
 * dates default to DateUtils.getToday(), evaluated when the instance is created.
 */
package cn.evretra.android.saas.sales.entity.pos

import cn.evretra.android.common.util.DateUtils

import java.io.Serializable

/**
 * pos交易记录查询条件
 */
class PosHistorySearch : Serializable {

    /**
     * 创建者
     */
    var createUserId: String? = null
    var createUserName: String? = null

    /**
     * 交易类型（0消费 1退货)
     */
    var dealTypeId: String? = null
    var dealTypeName: String? = null
    /**
     * 交易单号
     */
    var no: String? = null
    /**
     * 支付方式0:现金，1:pos刷卡，2:支付宝支付，3:微信支付，4:银行卡支付，5:整型支付
     */
    var payTypeId: String? = null
    var payTypeName: String? = null

    /**
     * 交易类型筛选选中项
     */
    var dealTypeIndex: Int = -1
    /**
     * 支付方式筛选选中项
     */
    var payTypeIndex: Int = -1
    /**
     * 开始时间
     */
    var beginDate: String? = DateUtils.getToday()
    /**
     * 结束时间
     */
    var endDate: String? = DateUtils.getToday()
}

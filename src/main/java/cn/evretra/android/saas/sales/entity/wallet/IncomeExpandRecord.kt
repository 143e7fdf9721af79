/*
 * One wallet transaction record; bizType and isRefund are nullable integers, while amounts,
 * statuses and times stay strings.
 */
package cn.evretra.android.saas.sales.entity.wallet

import java.io.Serializable

class IncomeExpandRecord : Serializable {
    var bizStatus: String? = null
    var bizType: Int? = null
    var isRefund: Int? = null
    var amount: String? = null
    var tradeStatus: String? = null
    var bizName: String? = null
    var content: String? = null
    var createTime: String? = null
}

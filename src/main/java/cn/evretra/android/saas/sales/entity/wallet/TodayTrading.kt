/*
 * Carries the day's trading figures as nullable strings, together with the application id, the
 * application status and the wallet state.
 */
package cn.evretra.android.saas.sales.entity.wallet

class TodayTrading {

    var incomeNums: String? = null // 提现次数
    var income: String? = null // 收益
    var apply_id: String? = null
    var apply_status: String? = null
    var tradeAmount: String? = null // 交易额
    var state: String? = null // 钱包开通状态
    var settledAmount: String? = null
}

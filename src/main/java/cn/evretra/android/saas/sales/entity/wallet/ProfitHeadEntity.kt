/*
 * Holds profit totals as floats: overall, yesterday's and a ratio, each starting at zero.
 */
package cn.evretra.android.saas.sales.entity.wallet

class ProfitHeadEntity {

    var allProfit:Float = 0.0f

    var yesterdayProfit:Float = 0.0f
    var profitRatio:Float = 0.0f
}

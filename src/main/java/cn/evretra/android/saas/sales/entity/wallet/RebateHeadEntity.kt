/*
 * Holds rebate totals as floats: overall, yesterday's and a ratio, each starting at zero.
 */
package cn.evretra.android.saas.sales.entity.wallet

class RebateHeadEntity {

    var allRebate:Float = 0.0f

    var yesterdayRebate:Float = 0.0f
    var rebateRatio:Float = 0.0f
}

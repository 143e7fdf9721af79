/*
 * Carries a single flag telling free orders from paid ones.
 */
package cn.evretra.android.saas.sales.entity.event

class QueryPayResult(//isFree=false为付费订单，isFree=true为免费订单
        var isFree: Boolean)

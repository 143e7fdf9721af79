/*
 * Extends paged list data of income and expense records with summary totals, all kept as nullable
 * strings.
 */
package cn.evretra.android.saas.sales.entity.wallet

import cn.evretra.android.saas.sales.entity.ListData

/**
 * 交易明细数据
 */
class BillListData: ListData<IncomeExpandRecord>() {
    var income: String? = null   //金额
    var expenditure: String? = null //金额
    var makeCollections: String? = null
    var waitAmount: String? = null
    var receivedAmount: String? = null
}

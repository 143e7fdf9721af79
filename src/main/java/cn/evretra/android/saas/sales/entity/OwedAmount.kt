/*
 * Holds the owed balance, unused prepayment and prepayment flag, typed String though the sample
 * sends numbers.
 */
package cn.evretra.android.saas.sales.entity

//"data":{"owedAmount":120.0,"isHavePrepare":"1","unUsedPrepareAmount":20.0}}
class OwedAmount {
    var owedAmount: String? = null
    var unUsedPrepareAmount: String? = null
    var isHavePrepare: String? = null
}

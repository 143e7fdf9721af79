/*
 * Mutable parameters for saving a loan: shop, users, date, remark, deal type and the borrowed
 * account lines, all nullable.
 */
package cn.evretra.android.saas.sales.entity

/**
 * 保存借款参数
 */
class LoanSaveBody {
    var shopId:String? = null
    var dealUserId:String? = null
    var tdate:String? = null
    var borrowUserId:String? = null
    var remark:String? = null
    var dealType:String? = null
    var borrows: List<LoanAccountEntity>? = null
}

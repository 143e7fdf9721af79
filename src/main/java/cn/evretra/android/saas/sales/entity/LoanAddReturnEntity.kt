/*
 * Carries the borrow_id of a document, which starts null.
 */
package cn.evretra.android.saas.sales.entity

class LoanAddReturnEntity {
    var borrow_id:String? = null// 单据id
}

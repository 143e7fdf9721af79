/*
 * Flat record of amounts, order references and dates, all nullable strings, plus one local Boolean
 * selection flag.
 */
package cn.evretra.android.saas.sales.entity

class SupplierLogDetail {

    var id: String? = null
    var paymentType: String? = null
    /**
     * Amounts are strings, so callers must parse them before doing arithmetic; null means no value
     * was given.
     */
    var amount: String? = null
    var amountPayable: String? = null
    var amountPaid: String? = null
    var amountTopay: String? = null
    var dealTypeId: String? = null
    var dealId: String? = null
    var dealOrderNo: String? = null
    var tdate: String? = null
    var atime: String? = null
    var paymentTypeName: String? = null
    var dealTypeName: String? = null
    var state: String? = null
    var createUserName: String? = null
    var discountAmount: String? = null
    var preparePayAmount: String? = null
    var batchNumber: String? = null
    /**
     * Defaults to false, so every entry starts unselected.
     */
    var isChecked: Boolean = false // 是否选中多选

}

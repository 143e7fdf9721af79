/*
 * Open class, so subclasses inherit every field; it carries a single account_id and payment_type
 * next to a choose list of MultiAccount.
 */
package cn.evretra.android.saas.sales.entity

open class SupplierReceiptsBody {
    var shop_id: String? = null // 门店id
    var supplier_id: String? = null // 供应商id
    var tdate: String? = null // 付款日期
    var amount: String? = null
    var payment_type: String? = null
    var account_id: String? = null
    var note: String? = null
    var discount_amount: String? = null
    var choose: List<MultiAccount>? = null // 选中的账户
}

package cn.evretra.android.saas.sales.entity

import java.io.Serializable

/**预收款
 * @param account_id 账户ID
 * @param payment_type 收支方式
 * @param payment_type_name 收支方式名称
 * @param amount 总金额
 * @param amount_paid 已付金额
 * @param tdate 日期
 * @param create_user_name 制单人
 */
class Advance : Serializable {
    /**
     * Fields default to empty strings, not null, so missing values display as blank.
     */
    var payment_type = ""
    var payment_type_name = ""
    var amount = ""
    var amount_paid = ""
    var tdate = ""
    var create_user_name = ""
    var account_id = ""
}

/*
 * Detail of one account log as read back. The payments field lists AccountLogDetailItem lines with
 * account and payment type, and voucherImage holds the images. Every field is nullable.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class AccountLogDetail : Serializable {
    var type: String? = null
    var dealUserName: String? = null
    var payments: List<AccountLogDetailItem>? = null
    var dealUserTypeName: String? = null
    var remark: String? = null
    var tdate: String? = null
    var createUserName: String? = null
    var orderNo: String? = null
    var shopName: String? = null
    var voucherImage: List<UploadImageEntity>? = null
    var dealUserId: String? = null
    var dealUserType: String? = null
    var shopId: String? = null
}

/*
 * Parameters for adding an account log. The other, paymentData and paymentList fields each hold
 * AccountLogAddEntity lines, and voucherImage holds the uploaded images. Every field is null until
 * set.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class AccountLogAddParams : Serializable {
    var agentSellId: String? = null
    var other: List<AccountLogAddEntity>? = null
    var type: String? = null
    var batchNumber: String? = null
    var dealUserId: String? = null
    var dealUserType: String? = null
    var note: String? = null
    var paymentData: List<AccountLogAddEntity>? = null
    var paymentList: List<AccountLogAddEntity>? = null
    var shopId: String? = null
    var state: String? = null
    var tdate: String? = null
    var voucherImage: List<UploadImageEntity>? = null
}

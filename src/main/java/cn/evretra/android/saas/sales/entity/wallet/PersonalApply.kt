/*
 * Holds a personal wallet application as a Serializable bean: the settlement bank account,
 * identity card details and image references, mobile number, SMS code, password and invite code,
 * plus the review result sent back. Fields with @SerializedName are read and written by Gson under
 * the given snake_case keys. The rest use their Kotlin property names as keys. Every field is
 * nullable and starts as null.
 */
package cn.evretra.android.saas.sales.entity.wallet

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class PersonalApply: Serializable {

    // 银行名称
     var bankName: String? = null
    /**
     * Unlike bankName above it, this field is bound to an explicit JSON key, so renaming the
     * property does not change the wire name.
     */
    @SerializedName("settle_acct_bank_code")
    var settleAcctBankCode: String? = null
    /**
     * smsCode and password have no annotation, so Gson uses these exact property names as keys.
     */
    var smsCode: String? = null
    var password: String? = null
    // 银行卡号
    var settleAcctBankAcctNo: String? = null
    @SerializedName("id_card_number")
    var idCardNumber: String? =null
    //身份证有效期
    @SerializedName("id_card_valid_time")
    var idCardValidTime: String ?= null
    @SerializedName("id_card_name")
    var idCardName: String? =null
    @SerializedName("id_card_copy_path")
    var idCardCopyPath: String?=null//身份证人像面
    @SerializedName("id_card_national_path")
    var idCardNationalPath: String?=null//身份证国徽面路径
    @SerializedName("mobile_number")
    var mobileNumber: String?=null
    //邀请码
    var invite_code: String? =null
    /**
     * personalApplyId carries no annotation, so its key is the camelCase property name.
     */
    var personalApplyId: String?=null
    var idCardCopy: String?=null  // 身份证正面
    var idCardNational: String?=null // 身份证反面
    @SerializedName("settle_acct_name")
    var settleAcctName: String? = null//开户姓名
    @SerializedName("xw_front_image_id")
    var xwFrontImageId: String? = null //信网身份证人像面
    @SerializedName("xw_back_image_id")
    var xwBackImageId: String? = null //信网身份证国徽面
    @SerializedName("id_card_copy_media_id")
    var idCardCopyMediaId: String? = null // 新的身份证正面
    @SerializedName("id_card_national_media_id")
    var idCardNationalMediaId: String? = null // 新的身份证反面

    // 审核不通过原因
    @SerializedName("return_msg")
    var failureMsgs: String? = null
    /**
     * submitTime is a plain string, and nothing here parses it as a date.
     */
    var submitTime: String? = null
    // 审核状态
    @SerializedName("apply_status")
    var applicationStatus: String? = null
    @SerializedName("cus_id")
    var cusId: String? = null
}

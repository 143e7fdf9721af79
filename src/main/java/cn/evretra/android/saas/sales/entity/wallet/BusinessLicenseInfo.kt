/*
 * Holds business license fields as nullable strings with snake-case names.
 */
package cn.evretra.android.saas.sales.entity.wallet

/**
 * 营业执照信息
 */
class BusinessLicenseInfo {

    var reg_num: String? = null
    var name: String? = null
    var person: String? = null
    var establish_date: String? = null
    var valid_period: String? = null
    var address: String? = null
}

/*
 * Holds nullable certification request parameters as strings, all null until set.
 */
package cn.evretra.android.saas.sales.entity

class GetCertAddressParams {
    var auth_type: String? = null
    var cert_type: String? = null
    var redirect_url: String? = null
    var user_type: String? = null // 用户类型
    var custom_id: String? = null //用户id
}

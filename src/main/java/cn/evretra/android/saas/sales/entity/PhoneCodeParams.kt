/*
 * Request fields: mobile number, captcha key and code, client id.
 */
package cn.evretra.android.saas.sales.entity

class PhoneCodeParams {
    var auth_mobile: String? = null
    var captcha_key: String? = null
    var captcha_code: String? = null
    var client_id: String? = null
}

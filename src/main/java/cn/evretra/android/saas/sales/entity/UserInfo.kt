/*
 * A user's profile: ids, name, phone, role, current shop, and the company with its address and
 * phone. It also holds the companyList of EnterpriseEntity entries, an admin token, and a
 * change-password flag kept as a string.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class UserInfo : Serializable {
    var companyList: ArrayList<EnterpriseEntity>? = null
    var shopId: String? = null
    var companyId: String? = null
    var isChangePassword: String? = null
    var phone: String? = null
    var name: String? = null
    var shopName: String? = null
    var adminToken: String? = null
    var userId: String? = null
    var companyAddress: String? = null
    var companyName: String? = null
    var companyTel: String? = null
    var roleName: String? = null
}

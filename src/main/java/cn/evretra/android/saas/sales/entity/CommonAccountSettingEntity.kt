package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class CommonAccountSettingEntity : Serializable {
    var isChecked: Boolean = false
    var state: Int? = null
    var accountId: String? = null
    var name: String? = null
}

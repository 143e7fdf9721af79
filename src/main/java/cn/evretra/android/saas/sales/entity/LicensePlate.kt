package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class LicensePlate : Serializable {
    var list: String? = null
    var maxNumber: String? = null
}

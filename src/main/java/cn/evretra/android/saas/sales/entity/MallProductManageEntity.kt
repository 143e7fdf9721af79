package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class MallProductManageEntity : Serializable {
    var store_product_id: String? = null
    var isChecked: Boolean = false
    var store_product_name: String? = null
    var unit: String? = null
    var owner_id: String? = null
    var product_id: String? = null
    var product_type: String? = null
}

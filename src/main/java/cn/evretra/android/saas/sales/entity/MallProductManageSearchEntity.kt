package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class MallProductManageSearchEntity : Serializable {
    var attributes_id: String? = null
    var attributes_name: String? = null
    var category_id: String? = null
    var category_name: String? = null
    var _only_show_empty: String? = null
}

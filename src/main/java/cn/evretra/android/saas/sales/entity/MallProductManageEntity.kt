/*
 * One row of the mall product management list: image url, names, price, stock and type text,
 * owner, unit, state and the is_fixed flag. It also has an isChecked Boolean that defaults to
 * false, while the other fields are strings.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class MallProductManageEntity : Serializable {
    var product_image_url: String? = null
    var market_attribute: String? = null
    var product_name: String? = null
    var stock_text: String? = null
    var type_text: String? = null
    var owner_name: String? = null
    var price: String? = null
    var state: String? = null
    var is_fixed: String? = null
    var store_product_id: String? = null
    var isChecked: Boolean = false
    var store_product_name: String? = null
    var unit: String? = null
    var owner_id: String? = null
    var product_id: String? = null
    var product_type: String? = null
}

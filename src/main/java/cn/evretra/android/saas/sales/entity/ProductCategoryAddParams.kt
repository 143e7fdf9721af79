/*
 * Request values: ids held together in one string, and a cat_id.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class ProductCategoryAddParams : Serializable {
    var ids: String? = null
    var cat_id: String? = null
}

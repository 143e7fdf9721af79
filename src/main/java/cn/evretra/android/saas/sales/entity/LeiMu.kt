/*
 * A product category node: id, name and parent id. hasSon is nullable, so an unknown value differs
 * from false.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class LeiMu(var categoryId: String? = null, var name: String? = null) : Serializable {
    var parentCategoryId: String? = null
    var hasSon: Boolean? = null
}

/*
 * Describes a serializable goods category whose identity comes from catId alone and which prints
 * as its name.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class GoodsCategory : Serializable {
    var catId: String? = null

    private var isDeleted: String? = null
    var companyId: String = ""
    var parentId: String = ""
    var name: String = ""
    var description: String = ""
    var imgUrl: String = ""
    var displayOrder: String = ""
    var productCount: String = ""

    var count: String = ""

    constructor() {}

    constructor(cat_id: String, name: String) {
        this.catId = cat_id
        this.name = name
    }

    fun isDeleted(): String? {
        return isDeleted
    }

    fun setDeleted(isDeleted: String?) {
        this.isDeleted = isDeleted
    }

    override fun toString(): String {
        return name
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // An exact class match is required, so a subclass instance never equals a GoodsCategory.
        if (other?.javaClass != javaClass) return false

        other as GoodsCategory

        // Only catId is compared: two categories with null catId are equal, names are ignored, and
        // this matches hashCode.
        if (if (catId != null) catId != other.catId else other.catId != null) return false

        return true
    }

    override fun hashCode(): Int {
        return catId?.hashCode() ?: 0
    }
}

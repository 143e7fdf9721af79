/*
 * Represents a customer category whose identity is its typeId alone. Equality and hashing ignore
 * the name, and toString shows the name.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class CustomerCategory : Serializable {
    var typeId: String = ""
    var name: String = ""

    override fun toString(): String = name

    constructor(type_id: String, name: String) {
        typeId = type_id
        this.name = name
    }

    constructor()

    /**
     * Two categories with the same typeId but different names count as equal, so a set or map
     * keeps only one of them.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as CustomerCategory
        if (typeId != other.typeId) return false
        return true
    }

    override fun hashCode(): Int {
        return typeId.hashCode()
    }
}

/*
 * Represents a Serializable container whose identity is its container_no alone.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class Container:Serializable {
    var container_no = ""
    var name = ""
    var count = ""
    var agent_sell_id = ""

    constructor()
    constructor(container_no:String,name:String){
        this.container_no = container_no
        this.name = name
    }

    /**
     * Two containers with the same container_no but a different name or count are equal, so
     * hash-based sets keep only one of them.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Container

        if (container_no != other.container_no) return false

        return true
    }

    override fun hashCode(): Int {
        return container_no.hashCode()
    }

    /**
     * String conversion shows name, not container_no.
     */
    override fun toString(): String {
        return name
    }

}

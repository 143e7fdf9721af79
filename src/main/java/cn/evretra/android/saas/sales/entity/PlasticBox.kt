/*
 * Serializable material entry whose identity is metarialId alone: equals, hashCode and
 * queryIndexFromList compare only that field.
 */
package cn.evretra.android.saas.sales.entity

import cn.evretra.android.common.util.NumberUtils

import java.io.Serializable

class PlasticBox : Serializable {
    /**
     * metarialId : 物料ID
     * name : 物料名字
     * deposit : 物料押金
     * totalAmount : 物料数量总金额
     * state : 状态
     * note : 描述
     * count : 数量
     */
    var metarialId: String = ""
    var name: String = ""
    var deposit: String = ""
    var totalAmount: String = ""
    var state: String = ""
    var note: String = ""
    var count: String = ""
    var parallelOrderName: String = "" // 副单名字
    var displayOrder: String? = null
    var basketCount: String? = null
    var returnCount: String? = null

    val totalPrice: Double
        get() = NumberUtils.toDouble(count) * NumberUtils.toDouble(deposit)

    /**
     * Returns the last index whose metarialId matches, or 0 when none does.
     */
    fun queryIndexFromList(list: List<PlasticBox>): Int {
        var index = 0
        for (i in list.indices) {
            if (list[i].metarialId == this.metarialId) {
                index = i
            }
        }
        return index
    }

    /**
     * Entries with the same metarialId are equal whatever their name, count or deposit; a subclass
     * instance never equals a PlasticBox, because javaClass must match.
     */
    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o == null || javaClass != o.javaClass) return false

        val plasticBox = o as PlasticBox?

        return metarialId == plasticBox!!.metarialId

    }

    /**
     * Hashes only metarialId, which keeps it consistent with equals.
     */
    override fun hashCode(): Int {
        return metarialId.hashCode()
    }
}

/*
 * Details a split order: the original goods and the goods derived from them, plus batch, board,
 * note, creator, times, state and its allowed actions.
 */
package cn.evretra.android.saas.sales.entity.split

import java.io.Serializable

class SplitOrderDetail : Serializable {
    var deriveProducts: List<SplitSelectedGoods>? = null
    var originalProducts: List<SplitSelectedGoods>? = null
    var batchNumber: String? = null
    var note: String? = null
    var orderNo: String? = null
    var tdate: String? = null
    var actions: List<String>? = null
    private var isSameBatch: String? = null
    private var isNewBatch: String? = null
    var boardNumber: String? = null
    var createUserName: String? = null
    var createTime: String? = null
    var state: String? = null
    var stateName: String? = null
    var updateTime: String? = null

    /**
     * Both batch flags are private fields, read only through these getter-style functions, which
     * return the raw string.
     */
    fun isSameBatch(): String? = isSameBatch

    fun isNewBatch(): String? = isNewBatch
}

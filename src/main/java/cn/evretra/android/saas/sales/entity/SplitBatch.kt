/*
 * Serializable trio of board number, board id and batch number strings, all initially null.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class SplitBatch : Serializable {
    var boardNumber: String? = null
    var boardId: String? = null
    var batchNumber: String? = null
}

/*
 * Batch key of one stock item; every field defaults to an empty string.
 */
package cn.evretra.android.saas.sales.entity

class StockProductBatchEntity {
    var containerNo: String = ""   // 箱号
    var agentSellId: String = ""
    var batchNumber: String = ""  // 批次号
    var ownerId: String = ""//货主Id
}

/*
 * Counts for an order not yet picked up. They are kept as nullable strings, so parse them before
 * doing arithmetic.
 */
package cn.evretra.android.saas.sales.entity.duomai

class UnPickOrder {
    /** 订单总件数 */
    var allCount: String? = null

    /** 未提货件数 */
    var noWrittenOffCount: String? = null

    /** 已提货件数 */
    var writtenOffCount: String? = null

    /** 兑航订单号 */
    var zmdOrderNo: String? = null

    /** 批次号 */
    var batchNo: String? = null

    /** 默认 */
    var default: String? = null

}

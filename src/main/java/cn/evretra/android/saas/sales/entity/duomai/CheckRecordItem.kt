/*
 * A write-off record with its order, goods and pickup details. The three Int fields have non-null
 * defaults: canShowAll starts hidden at 0, and line and showFlag start at 1.
 */
package cn.evretra.android.saas.sales.entity.duomai

class CheckRecordItem {

    /** 核销记录id */
    var dmOrderId: String? = null

    /** 订单号 */
    var dmOrderNo: String? = null

    /** 商品列表 */
    var dmOrderSkuList: List<OrderGood>? = null

    /** 订单备注 */
    var remark: String? = null

    var noteSubStr: String? = null

    /** 提货时间 */
    var pickTime: String? = null

    /** 核销人 */
    var writeOffUserName: String? = null

    /** 0不显示，1显示 */
    var canShowAll: Int = 0

    /**
     * Defaults to 1 when the JSON omits it.
     */
    var line: Int = 1

    /**
     * Defaults to 1 when the JSON omits it.
     */
    var showFlag: Int = 1
}

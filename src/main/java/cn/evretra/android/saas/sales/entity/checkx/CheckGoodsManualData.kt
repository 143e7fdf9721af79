/*
 * Groups the goods checked by hand into three optional buckets: own general goods, own batch
 * goods, and agent goods.
 */
package cn.evretra.android.saas.sales.entity.checkx

class CheckGoodsManualData {

    /** 自有普货 */
    var self: CheckGoodsGroup? = null
    /** 自有批次需要带因子 */
    var selfBatch: CheckGoodsGroup? = null
    /** 代理商 */
    var agent: CheckGoodsGroup? = null

}
